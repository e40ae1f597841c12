/*
 * Renders the add-to-gallery tile as a lazy list item and forwards its clicks to the optional
 * callback, doing nothing when that callback is null.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.garnetix.feature_reviews.add_review.common.AddGalleryItem

@Composable
fun LazyItemScope.ImagesListAddItem(
    onAddGalleryClick: (() -> Unit)?,
) {
    AddGalleryItem(
        onAddGalleryItemClick = { onAddGalleryClick?.invoke() }
    )
}
