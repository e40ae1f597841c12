/*
 * Wraps the clear-filters callback as a function object, so it can be passed wherever a plain ()
 * -> Unit is expected.
 */
package ru.garnetix.module.review.composable

/**
 * Обработчик нажатия «Очистить фильтры» в `ListFiltersForReviews`: вызывает [clearFilter].
 */
internal class ListFiltersClearClick(
    private val clearFilter: () -> Unit,
) : () -> Unit {
    /**
     * Each call forwards to clearFilter; the instance keeps no state of its own.
     */
    override fun invoke() {
        clearFilter()
    }
}
