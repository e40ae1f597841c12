/*
 * The label content is a composable lambda with a RowScope receiver, so it fits a Row-based
 * content slot directly.
 */
package ru.garnetix.feature_reviews.add_review.main.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.feature_reviews.R

/**
 * As a val in an object it is created once, and every caller gets the same lambda.
 */
internal object EmptyVisitLabels {
    /**
     * One shared lambda gives the button its bold white 14sp label; text, colour and size all come
     * from resources.
     */
    internal val viewOtherReviewsLabel: @Composable RowScope.() -> Unit = { Text(text = stringResource(id = R.string.view_other_reviews), color = colorResource(id = R.color.white), fontSize = textSizeResource(id = R.dimen.text_size_14sp), fontWeight = FontWeight.Bold, fontFamily = googleSansFamily) }
}
