/*
 * Adds one rounded, cropped 48dp thumbnail per review image to a lazy list, each loaded
 * asynchronously from its URL and followed by a small gap. Tapping a thumbnail hands the optional
 * callback the whole image list and the tapped index, so the receiver can open the set at that
 * position. A null review or image list gives zero items.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import ru.garnetix.common.entity.Icon
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

internal fun reviewImagesRow(
    review: ReviewUI?,
    onImageClick: ((List<Icon>?, Int) -> Unit)?,
): LazyListScope.() -> Unit = {
    items(review?.images?.size ?: 0) { index ->
        val context = LocalContext.current

        // The url lookup returns null instead of throwing if the index falls outside the list.
        AsyncImage(
            model = ImageRequest.Builder(context)
                .data(url(review, index))
                .build(),
            contentDescription = null,
            modifier = Modifier
                .clip(RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)))
                .width(48.dp)
                .height(48.dp)
                .clickable { onImageClick?.invoke(review?.images, index) },
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_4dp)))
    }
}

/**
 * Returns null when the review, its image list, the entry at this index, or that entry's url is
 * missing.
 */
private fun url(
    review: ReviewUI?,
    index: Int,
): String? = review?.images?.getOrNull(index)?.url
