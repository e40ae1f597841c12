package ru.garnetix.feature_reviews.add_review.main.mvi

import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse

/** The visits still to rate, their cards, and the card on screen. */
data class MainReviewState(
    val visits: List<AddReviewsResponse.Visit>? = null,
    val companyName: String? = null,
    val visitsUi: List<ReviewCardUi> = emptyList(),
    val currentPage: Int = 0,
)
