/*
 * Adds exactly five list items, one RatingStarItem for each index from 0 to 4, all colored from
 * this review's rating.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.lazy.LazyListScope

import ru.garnetix.module.review.ReviewUI

class RatingStars(
    private val review: ReviewUI
) {

    operator fun invoke(scope: LazyListScope) {
        scope.items(5, itemContent = {
            RatingStarItem(review).invoke(this, it)
        })
    }

}
