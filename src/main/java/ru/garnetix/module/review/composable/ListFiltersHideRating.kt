package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

/**
 * Закрывает меню фильтра по рейтингу в `ListFiltersForReviews`.
 */
internal class ListFiltersHideRating(
    private val showRatingFilter: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // This is the same state ListFiltersShowRating sets; false closes the rating menu.
        showRatingFilter.value = false
    }
}
