/*
 * Adds one lazy list item per review image, each drawn by a PhotoItem sharing this review and
 * callback; a review without images adds no items.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.lazy.LazyListScope

import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.module.review.ReviewUI

class PhotoItems(
    private val review: ReviewUI,
    private val clickPhoto: (List<PhotoUi>, Int) -> Unit
) {

    operator fun invoke(scope: LazyListScope) {
        scope.items(review.images.size, itemContent = {
            PhotoItem(review, clickPhoto).invoke(this, it)
        })
    }

}
