package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

/**
 * Обработчик `onClick` пункта меню рейтинга в `ListFiltersForReviews`.
 *
 * Алгоритм:
 * 1. Закрыть меню через [showRatingFilter].
 * 2. Через [setFilter] передать `item.type`, `item.name` и копию `valueList`, где элемент
 *    с тем же `id`, что и у `valueList[index]`, получает `selected = true`,
 *    остальные — `selected = false`.
 */
internal class ListFiltersPossibleValueClick(
    private val setFilter: (String, String, List<FilterValue>?) -> Unit,
    private val item: DynamicFilter,
    private val showRatingFilter: MutableState<Boolean>,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        // Closes the menu before the null checks and the cast below, so the menu is hidden even if
        // they throw.
        showRatingFilter.value = false
        // type and name must be non-null and item must be DynamicFilter.Single, otherwise this
        // throws.
        val type = item.type!!
        val name = item.name!!
        setFilter(type, name, (item as DynamicFilter.Single).valueList?.map { filterValue ->
            if (filterValue.id == item.valueList!![index].id.toString()) {
                filterValue.copy(isSelected = true)
            } else {
                filterValue.copy(isSelected = false)
            }
        })
    }
}
