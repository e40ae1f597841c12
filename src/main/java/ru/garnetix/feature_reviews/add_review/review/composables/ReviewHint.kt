/*
 * Shows a single gray hint line whose wording depends on the review's current rating, so the text
 * changes as soon as the rating in AddReviewState changes.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.review.mvi.AddReviewState

@Composable
fun ReviewHint(
    state: AddReviewState,
) {
    // A rating of 0 or above 3 selects the good hint, and anything else selects the bad one. For
    // example, 4 and 0 give review_hint_good, while 2 gives review_hint_bad.
    Text(
        text = stringResource(
            if (state.rating > 3 || state.rating == 0) R.string.review_hint_good
            else R.string.review_hint_bad
        ),
        modifier = Modifier
            .fillMaxWidth(),
        color = colorResource(R.color.gray_4),
        fontSize = textSizeResource(R.dimen.text_size_16sp),
        fontFamily = googleSansFamily,
    )
}
