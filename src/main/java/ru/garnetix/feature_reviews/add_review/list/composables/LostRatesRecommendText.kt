/*
 * Renders the localized recommend label as plain text in color_text and googleSansFamily, matching
 * the other lost-rates labels.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.feature_reviews.R

@Composable
internal fun LostRatesRecommendText() {
    // The string and color are looked up from resources on each composition rather than passed in.
    Text(
        text = stringResource(R.string.recommend),
        color = colorResource(R.color.color_text),
        fontFamily = googleSansFamily
    )
}
