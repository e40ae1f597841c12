/*
 * Flips a boolean filter's selection and passes its type, name and a one-item list holding the
 * copied value to setFilter. The item must be a SelectBoolean with non-null type, name and value.
 */
package ru.garnetix.module.review.composable

import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

internal class ToggleFilterAction(
    private val setFilter: (String, String, List<FilterValue>) -> Unit,
    private val item: DynamicFilter
) : () -> Unit {
    override fun invoke() {
        setFilter(
            item.type!!,
            item.name!!,
            listOf(
                (item as DynamicFilter.SelectBoolean).value?.copy(
                    isSelected = !item.value!!.isSelected
                )!!
            )
        )
    }
}
