/*
 * Builds the rows of a filter screen's lazy list from a DynamicFilter. Multi filters get one
 * checkbox row per value, read from the sorted list state; a toggle updates the matching entry in
 * the unsorted list and then re-sorts so selected values come first. Single filters hand row
 * content to singleItemContent together with the shared selected-value state, and SelectBoolean
 * adds no rows. Both list states must hold equal elements, because rows are matched between them
 * by equality.
 */
package ru.garnetix.module.review.composable.filersScreen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.rippleClickable
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

/**
 * As a function of LazyListScope, an instance can be passed wherever lazy-list content is
 * expected.
 */
internal class ExecutorFilterScreenListContent(
    private val filterState: DynamicFilter,
    private val singleSelectedValue: MutableState<FilterValue?>,
    private val valueListSorted: MutableState<List<FilterValue>>,
    private val valueList: MutableState<List<FilterValue>>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        when (val filter = filterState) {
            is DynamicFilter.Multi -> {
                scope.items(valueListSorted.value.size) { index ->
                    val onChange = remember(index) {
                        { checked: Boolean ->
                            val list = valueList.value
                            // Finds the shown value in the unsorted list by equality, so that
                            // value must be present there.
                            val i = list.indexOf(valueListSorted.value[index])
                            val element = list[i].copy(isSelected = checked)
                            val result = list.toMutableList().apply { set(i, element) }
                            valueList.value = result
                            // The sort is stable, so selected values rise to the top in their
                            // original order; for example, selecting C in [A, B, C] gives [C, A,
                            // B].
                            valueListSorted.value = result.sortedByDescending { it.isSelected }
                            Unit
                        }
                    }
                    // Keying the click lambdas by this value makes each click flip the row's
                    // current state.
                    val isSelected = valueListSorted.value[index].isSelected
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .rippleClickable(action = remember(onChange, isSelected) { { onChange(!isSelected) } }),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        TriStateCheckbox(
                            state = ToggleableState(isSelected),
                            onClick = remember(onChange, isSelected) { { onChange(!isSelected) } },
                            colors = CheckboxDefaults.colors(
                                checkedColor = colorResource(R.color.blue)
                            )
                        )
                        Column {
                            Text(
                                text = valueListSorted.value[index].value
                                    ?: "",
                                color = colorResource(R.color.black_or_white),
                                fontSize = 17.sp,
                                fontFamily = googleSansFamily
                            )
                        }
                    }
                    // Draws dividers only between rows, not after the last one.
                    if (index != valueListSorted.value.lastIndex)
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 50.dp)
                        )
                }
            }

            is DynamicFilter.Single -> {
                scope.items(
                    count = filter.valueList?.size ?: 0,
                    itemContent = singleItemContent(filterState, singleSelectedValue)
                )
            }

            is DynamicFilter.SelectBoolean -> {

            }
        }
    }
}
