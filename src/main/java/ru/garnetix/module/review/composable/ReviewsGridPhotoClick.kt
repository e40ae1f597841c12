package ru.garnetix.module.review.composable

import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi

/**
 * Passes the full list and index unchanged; index is not range-checked here.
 */
internal fun ReviewsGridPhotoClick(
    clickPhoto: (previews: List<PhotoUi>, current: Int) -> Unit,
    photos: List<PhotoUi>,
    index: Int
) {
    clickPhoto(photos, index)
}
