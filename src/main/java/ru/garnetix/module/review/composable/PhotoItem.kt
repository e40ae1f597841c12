/*
 * Draws the review photo at index i as a 48dp thumbnail, loaded by Coil from that image's URL. A
 * tap builds a ClickPhotoAction for the same index and runs it. The preview then receives every
 * image of the review and this photo's position.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import ru.garnetix.R
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.module.review.ReviewUI

class PhotoItem(
    private val review: ReviewUI,
    private val clickPhoto: (List<PhotoUi>, Int) -> Unit,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Modifier order matters. Because clickable comes first, the end padding is part of the
        // tap area. Because clip follows size, it rounds only the 48dp image and not the padding.
        AsyncImage(
            model = review.images[i].url,
            contentDescription = "",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .clickable {
                    ClickPhotoAction(
                        clickPhoto,
                        review,
                        i
                    )
                        .invoke()
                }
                .padding(end = dimensionResource(id = R.dimen.margin_12dp))
                .size(48.dp)
                .clip(RoundedCornerShape(10.dp))
        )
    }

}
