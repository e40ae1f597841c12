/*
 * Adds five star images to a lazy list, each followed by a small gap. Stars are filled up to the
 * review's rating and empty after it.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

internal fun ratingStarsRow(
    review: ReviewUI?
): LazyListScope.() -> Unit = {
    items(MAX_STARS_AMOUNT) { star ->
        Image(
            painter = painterResource(
                id = if (starsAmount(review) > star) {
                    // Star indices run from 0 to 4, so a rating of 3 fills stars 0, 1 and 2 and
                    // leaves 3 and 4 empty.
                    R.drawable.ic_star_32
                } else {
                    R.drawable.ic_star_32_empty
                }
            ),
            modifier = Modifier.size(dimensionResource(id = R.dimen.margin_16dp)),
            contentDescription = "",
        )
        Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_4dp)))
    }
}

private const val MAX_STARS_AMOUNT: Int = 5

/**
 * A missing review or rating counts as zero, which leaves every star empty.
 */
private fun starsAmount(
    review: ReviewUI?
): Int = review?.rating ?: 0
