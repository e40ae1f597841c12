package ru.garnetix.feature_reviews.add_review.match.composables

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
 * Content for a RowScope slot, such as a Material button's: the bold white "continue" label at
 * 14sp in Google Sans.
 */
internal val lambda1: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(id = R.string.txt_continue),
        color = colorResource(id = R.color.white),
        fontSize = textSizeResource(id = R.dimen.text_size_14sp),
        fontWeight = FontWeight.Bold,
        fontFamily = googleSansFamily
    )
}
