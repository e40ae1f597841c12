/*
 * Builds a PhotoUi list from every image of the review and passes it, with the tapped index, to
 * clickPhoto.
 */
package ru.garnetix.module.review.composable

import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.module.review.ReviewUI

class ClickPhotoAction(
    private val clickPhoto: (List<PhotoUi>, Int) -> Unit,
    private val review: ReviewUI,
    private val index: Int
) {

    operator fun invoke() {
        // A null image URL is turned into a non-null string by orEmpty, so each PhotoUi gets a
        // string URL.
        clickPhoto.invoke(
            review.images.map { image ->
                PhotoUi(
                    image.iconId,
                    image.url.orEmpty()
                )
            },
            index
        )
    }

}
