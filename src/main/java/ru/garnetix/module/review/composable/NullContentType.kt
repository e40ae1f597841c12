/*
 * A stateless function object that returns null as every item's content type.
 */
package ru.garnetix.module.review.composable

private data object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
