/*
 * Intents of the pager of visits to rate, handled by MainReviewViewModel.
 */
package ru.garnetix.feature_reviews.add_review.main.mvi

import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse

sealed class MainReviewIntent {
    data class InitParameters(val visits: ArrayList<AddReviewsResponse.Visit>, val companyName: String?) : MainReviewIntent()
    object Close : MainReviewIntent()
    object GoToReviews : MainReviewIntent()

    /** Skips rating the visit [entryId] of the company [companyId]. */
    data class SkipRate(val entryId: Long, val companyId: Int) : MainReviewIntent()
    /**
     * Opens the review of the visit on the current page at this rating.
     */
    data class ChangeRating(val rating: Int) : MainReviewIntent()
    data class PageChange(val page: Int) : MainReviewIntent()
    /**
     * Removes the visit locally; no server call, unlike SkipRate.
     */
    data class SkipAfterRate(val entryId: Long) : MainReviewIntent()
}
