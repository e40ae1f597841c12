/*
 * Supplies the main filter card's reset-filters label as a ColumnScope composable lambda: red,
 * 17sp Google Sans, with the localized reset_filters string.
 */
package ru.garnetix.module.review.composable.filersScreen

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily

/**
 * Its content matches ExecutorFilterScreenLambdas.resetFiltersLabel value for value. The two are
 * separate objects, so a style change made to one label does not reach the other.
 */
internal object MainFilterScreenLambdas {
    // "Reset filters" label shown inside the main filter card
    val resetFiltersLabel: @Composable ColumnScope.() -> Unit = {
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 11.dp)
                .fillMaxWidth(),
            text = stringResource(id = R.string.reset_filters),
            fontSize = 17.sp,
            fontFamily = googleSansFamily,
            color = colorResource(id = R.color.red)
        )
    }
}
