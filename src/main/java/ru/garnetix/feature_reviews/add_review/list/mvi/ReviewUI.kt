package ru.garnetix.feature_reviews.add_review.list.mvi

import ru.garnetix.common.entity.Icon
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse

/** One of the user's reviews as the list shows it; [servicesNames] holds the names of the visit's services. */
data class ReviewUI(
    val id: Long = 0L,
    val company: AddReviewsResponse.Company? = null,
    val rating: Int? = null,
    val appointmentId: Long = 0L,
    val type: String? = null,
    val answer: ReviewV2.Answer? = null,
    val tipsLink: String? = null,
    val images: List<Icon>? = null,
    val dateAdd: String? = null,
    val servicesNames: String? = null,
    val userNick: String? = null,
    val impression: String? = null,
)
