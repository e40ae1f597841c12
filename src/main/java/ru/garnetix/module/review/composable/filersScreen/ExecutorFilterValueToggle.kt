/*
 * Flips the isSelected flag of one entry in valueList to the checked result.
 */
package ru.garnetix.module.review.composable.filersScreen

import androidx.compose.runtime.MutableState

import ru.garnetix.common.entity.dynamic_filter.FilterValue

internal class ExecutorFilterValueToggle(
	private val valueList: MutableState<List<FilterValue>>,
	private val index: Int,
	private val valueListSorted: MutableState<List<FilterValue>>
) : (Boolean) -> Unit {
	override fun invoke(checked: Boolean) {
		valueList.value = valueList.value.map {
			// Matching by id lets the sorted display order differ from valueList's order.
			if (it.id == valueListSorted.value[index].id) {
				it.copy(isSelected = checked)
			} else {
				it
			}
		}
	}
}
