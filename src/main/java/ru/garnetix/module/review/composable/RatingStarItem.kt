/*
 * Draws star i of a review's rating row as a 20dp icon. Every star except the first is spaced 8dp
 * from the one before it.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import ru.garnetix.R
import ru.garnetix.module.review.ReviewUI

class RatingStarItem(
    private val review: ReviewUI
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // Star i is orange when i + 1 is at most the rating and gray otherwise. For a rating of 3,
        // indices 0 to 2 are orange and indices 3 and 4 are gray.
        Icon(
            painter = painterResource(R.drawable.ic_star_32),
            contentDescription = "",
            modifier = Modifier
                .padding(start = if (i == 0) 0.dp else 8.dp)
                .size(20.dp),
            tint = if (i + 1 > review.rating) {
                colorResource(id = R.color.gray_4)
            } else {
                colorResource(id = R.color.orange)
            },
        )
    }

}
