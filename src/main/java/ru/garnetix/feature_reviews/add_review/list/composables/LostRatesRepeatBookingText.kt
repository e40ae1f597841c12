/*
 * Renders the localized repeat_booking label as plain text in color_text with googleSansFamily,
 * taking no parameters, so its content is fixed.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.feature_reviews.R

@Composable
internal fun LostRatesRepeatBookingText() {
    // To change the wording or color, edit the repeat_booking string or the color_text resource
    // rather than this call.
    Text(
        text = stringResource(R.string.repeat_booking),
        color = colorResource(R.color.color_text),
        fontFamily = googleSansFamily
    )
}
