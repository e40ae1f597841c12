/*
 * Keeps the visits to rate and the cards built from them in step, both in InitParameters and in
 * remove. currentPage, set as the pager moves, picks the visit that ChangeRating opens.
 */
package ru.garnetix.feature_reviews.add_review.main

import ru.garnetix.common.core.BaseMVIViewModel
import ru.garnetix.feature_reviews.add_review.main.mvi.MainReviewIntent
import ru.garnetix.feature_reviews.add_review.main.mvi.MainReviewState
import ru.garnetix.feature_reviews.add_review.main.mvi.ReviewCardUi
import ru.garnetix.feature_reviews.add_review.review.AddReviewDialog

/**
 * The visits to rate, one card a page: a star on the card on screen opens the review of that
 * visit; a visit skipped or rated leaves the pager, and with none left the empty view shows.
 */
class MainReviewViewModel : BaseMVIViewModel<MainReviewState, MainReviewIntent>() {

    override fun getInitialState() = MainReviewState()

    override fun processIntents(intent: MainReviewIntent) {
        when (intent) {
            is MainReviewIntent.InitParameters -> updateStateImmediately {
                // Cards are built from the same list, so page indexes match between visits and
                // visitsUi.
                copy(visits = intent.visits, companyName = intent.companyName, visitsUi = intent.visits.map(ReviewCardUi::from))
            }
            is MainReviewIntent.PageChange -> updateStateImmediately { copy(currentPage = intent.page) }
            is MainReviewIntent.ChangeRating -> state.value?.let { state ->
                state.visits?.getOrNull(state.currentPage)?.let { view.showDialog(AddReviewDialog.newInstance(it, intent.rating)) }
            }
            is MainReviewIntent.SkipRate -> safeApiCall(
                call = { repository.apiSkipRate(intent.entryId, intent.companyId) },
                successBody = { remove(intent.entryId) },
                errorBody = { onError(it) },
            )
            is MainReviewIntent.SkipAfterRate -> remove(intent.entryId)
            // Both leave the screen quietly.
            MainReviewIntent.Close, MainReviewIntent.GoToReviews -> view.mviBack(quiet = true)
        }
    }

    /**
     * Drops the visit with this id and clamps the page. With 3 visits on page 2, removing one
     * leaves 2 and page 1. Removing the last one leaves size 0, so the page becomes -1 and then 0.
     */
    private fun remove(entryId: Long) = updateStateImmediately {
        val left = visits.orEmpty().filter { it.id != entryId }
        copy(visits = left, visitsUi = left.map(ReviewCardUi::from), currentPage = currentPage.coerceAtMost(left.size - 1).coerceAtLeast(0))
    }
}
