/*
 * Renders a red delete entry for a review's menu inside a Column; a tap hands the delete callback,
 * the review and the shared showMenu state to ItemReviewDeleteClick.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.module.review.ReviewUI

@Composable
internal fun ColumnScope.ItemReviewDeleteMenuItem(
    clickDelete: (review: ReviewUI) -> Unit,
    review: ReviewUI,
    showMenu:  MutableState<Boolean>
) {
    // Because clickable comes before padding, the whole padded row reacts to taps; padding then
    // width gives 16 + 218 + 16 = 250dp overall, with the text laid out in the inner 218dp.
    Text(
        text = stringResource(id = R.string.delete),
        Modifier
            .clickable { ItemReviewDeleteClick(clickDelete, review, showMenu) }
            .padding(horizontal = 16.dp)
            .width(218.dp),
        colorResource(id = R.color.red),
        fontSize = 14.sp,
        fontFamily = googleSansFamily
    )
}
