/*
 * Renders a rating filter as a row showing the currently selected rating label, plus a dropdown of
 * possible values drawn by RatingFilterValues. The dropdown's visibility lives in the shared
 * showRatingFilter state. This code only sets that state to false, on dismiss, and passes it to
 * RatingFilterValues along with setFilter and item unchanged.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.garnetix.R
import ru.garnetix.common.compose.crop
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

internal class RatingFilterMenuContent(
    private val animatedTextColor: State<Color>,
    private val stateSelect: MutableIntState,
    private val showRatingFilter: MutableState<Boolean>,
    private val listPossibleValue: List<Int>,
    private val setFilter: (String, String, List<FilterValue>?) -> Unit,
    private val item: DynamicFilter
) {
    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(stateSelect.intValue),
                modifier = Modifier
                    .padding(start = 4.dp),
                color = animatedTextColor.value,
                fontSize = 14.sp,
                fontFamily = googleSansFamily
            )
        }

        // Reading the state here subscribes this composition to it, so any write to
        // showRatingFilter recomposes and opens or closes the menu.
        val expanded = showRatingFilter.value
        // remember keeps one lambda instance across recompositions, so DropdownMenu gets a stable
        // onDismissRequest.
        val onDismiss = remember { { showRatingFilter.value = false } }
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
            modifier = Modifier
                .crop(vertical = 8.dp)
                .background(colorResource(id = R.color.white_or_gray_06)),
        ) {
            RatingFilterValues(
                listPossibleValue,
                setFilter,
                item,
                showRatingFilter,
            )
        }
    }
}
