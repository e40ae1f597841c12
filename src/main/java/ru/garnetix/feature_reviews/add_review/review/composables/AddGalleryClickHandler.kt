/*
 * Wraps an optional add-gallery callback as a function object that does nothing when the callback
 * is null.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

internal class AddGalleryClickHandler(
    private val onAddGalleryClick: (() -> Unit)?,
    ) : () -> Unit {
    override fun invoke() {
        onAddGalleryClick?.invoke()
    }
}
