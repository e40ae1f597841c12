/*
 * Adapts a per-item content-type lambda to an index lookup over a fixed list.
 */
package ru.garnetix.module.review.composable

private class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
