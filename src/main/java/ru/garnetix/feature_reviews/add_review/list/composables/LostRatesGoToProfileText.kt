/*
 * Shows the localized go_to_profile label in the color_text color, set in googleSansFamily, with
 * no modifier or click handler attached.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.feature_reviews.R

@Composable
internal fun LostRatesGoToProfileText() {
    // Any sizing, padding or click behaviour must come from the caller's surrounding layout.
    Text(
        text = stringResource(R.string.go_to_profile),
        color = colorResource(R.color.color_text),
        fontFamily = googleSansFamily
    )
}
