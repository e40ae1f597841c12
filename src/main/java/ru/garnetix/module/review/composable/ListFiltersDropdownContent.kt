/*
 * Renders the rating menu's entries from listPossibleValue: each entry's text comes from
 * ListFiltersPossibleValueText and its click from ListFiltersPossibleValueClick, both given the
 * same index. The click applies that index to the filter's valueList, so listPossibleValue must
 * list its resources in the same order as the DynamicFilter.Single values in item.
 */
package ru.garnetix.module.review.composable

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import ru.garnetix.R
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

/**
 * Содержимое `DropdownMenu` в `ListFiltersForReviews`.
 *
 * Для каждого значения из `listPossibleValue` создаётся `DropdownMenuItem`, нажатие
 * обрабатывает [ListFiltersPossibleValueClick]. Между пунктами (кроме последнего)
 * рисуется разделитель `HorizontalDivider`.
 */
internal class ListFiltersDropdownContent(
    private val listPossibleValue: List<Int>,
    private val setFilter: (String, String, List<FilterValue>?) -> Unit,
    private val item: DynamicFilter,
    private val showRatingFilter: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // An empty listPossibleValue draws no entries and no dividers.
        repeat(listPossibleValue.size) { index ->
            DropdownMenuItem(
                text = { ListFiltersPossibleValueText(listPossibleValue, index)() },
                onClick = ListFiltersPossibleValueClick(setFilter, item, showRatingFilter, index),
            )
            // Only indices below the last get a divider, so with 3 values indices 0 and 1 are
            // followed by one and index 2 is not, giving 2 dividers.
            if (listPossibleValue.size - 1 > index) {
                HorizontalDivider(
                    color = colorResource(R.color.gray_6),
                )
            }
        }
    }
}
