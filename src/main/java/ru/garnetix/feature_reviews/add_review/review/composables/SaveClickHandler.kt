/*
 * Wraps an optional save callback as a function object that does nothing when the callback is
 * null.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

internal class SaveClickHandler(
    private val onSaveClick: (() -> Unit)?,
    ) : () -> Unit {
    override fun invoke() {
        onSaveClick?.invoke()
    }
}
