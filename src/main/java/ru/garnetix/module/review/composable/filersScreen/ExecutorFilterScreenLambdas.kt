/*
 * Supplies one composable content lambda for the executor filter card that renders the localized
 * reset-filters text in red Google Sans at 17sp. Its ColumnScope receiver means it can only be
 * invoked inside a column-style layout.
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
 * Because this is an object, the lambda is created once and shared by every caller. Padding comes
 * before fillMaxWidth, so the 16dp by 11dp insets sit inside the full-width area.
 */
internal object ExecutorFilterScreenLambdas {
    // "Reset filters" label shown inside the executor filter card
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
