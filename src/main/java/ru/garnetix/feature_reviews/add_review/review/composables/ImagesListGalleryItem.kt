/*
 * Renders the image at gallery[index] as a lazy list item and passes the photo-tap and delete
 * callbacks straight through. The index must be within the list's bounds, or the lookup throws.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.garnetix.feature_reviews.add_review.common.GalleryItem
import ru.garnetix.feature_reviews.add_review.common.ImageUi

@Composable
fun LazyItemScope.ImagesListGalleryItem(
    index: Int,
    gallery: ArrayList<ImageUi>,
    onPhotoClick: (ImageUi) -> Unit,
    onDeletePhotoClick: (ImageUi) -> Unit,
) {
    GalleryItem(
        image = gallery[index],
        onItemClicked = onPhotoClick,
        onRemoveItemClick = onDeletePhotoClick,
    )
}
