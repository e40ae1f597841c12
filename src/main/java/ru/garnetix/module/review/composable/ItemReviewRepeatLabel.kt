/*
 * Shows the blue action label of a review item, centered vertically in its row; review.mine picks
 * which of two strings it shows.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.module.review.ReviewUI

@Composable
internal fun ColumnScope.ItemReviewRepeatLabel(
    review: ReviewUI
) {
    // fillMaxHeight gives the Box the full available height, so Center alignment can place the
    // text in its vertical middle; the margin_12dp dimension pads it on both sides.
    Box(Modifier.padding(horizontal = dimensionResource(id = R.dimen.margin_12dp)).fillMaxHeight(),
        contentAlignment = Alignment.Center) {
        // Comparing with == true makes a null mine pick Want_the_same, the same as false.
        Text(
            text = if (review.mine == true) stringResource(id = R.string.repeat_visit) else stringResource(
                id = R.string.Want_the_same
            ),

            color = colorResource(id = R.color.blue),
            fontSize = 14.sp,
            fontFamily = googleSansFamily,
        )
    }
}
