/*
 * Shows the localized delete label in red, set in googleSansFamily, as plain text with no click
 * handling of its own.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.feature_reviews.R

@Composable
internal fun LostRatesDeleteText() {
    // Red, unlike the other lost-rates labels, which use color_text.
    Text(
        text = stringResource(R.string.delete),
        color = colorResource(R.color.red),
        fontFamily = googleSansFamily
    )
}
