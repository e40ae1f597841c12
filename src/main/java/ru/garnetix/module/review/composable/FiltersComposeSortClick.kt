package ru.garnetix.module.review.composable

import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

/**
 * Обработчик `onClick` пункта сортировки в `FiltersCompose`.
 *
 * Логика:
 * 1. Из `valueList` фильтра отбрасываем `data_useful`.
 * 2. Выставляем `selected = true` пункту, выбранному по [index], остальным — `selected = false`.
 * 3. Отдаём через [setFilter], затем закрываем выбор сортировки через [showSortFilter].
 */
internal class FiltersComposeSortClick(
    private val setFilter: (String, String, List<FilterValue>?) -> Unit,
    private val filterSort: DynamicFilter,
    private val showSortFilter: (Boolean) -> Boolean,
    private val listItemSort: List<Pair<Int, String>>,
    private val index: Int,
) : () -> Unit {
    /**
     * filterSort must be DynamicFilter.Single, otherwise the cast throws; a null valueList reaches
     * setFilter as null.
     */
    override fun invoke() {
        setFilter(
            "single",
            "reviews_list_sort",
            (filterSort as DynamicFilter.Single).valueList
                ?.filter { it.id != "data_useful" }
                ?.map {
                    // Compared against the id at index; with no match, every entry ends
                    // up unselected.
                    if (it.id == listItemSort[index].second) {
                        it.copy(isSelected = true)
                    } else {
                        it.copy(isSelected = false)
                    }
                },
        )
        // Closes the sort picker only after setFilter has run.
        showSortFilter(false)
    }
}
