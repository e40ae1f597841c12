package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

/**
 * Открывает меню фильтра по рейтингу в `ListFiltersForReviews`.
 */
internal class ListFiltersShowRating(
    private val showRatingFilter: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Writing the state recomposes whatever reads it, such as the rating menu.
        showRatingFilter.value = true
    }
}
