package ru.garnetix.feature_reviews.add_review.comments.mvi

import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse

/** The company's answer to a review and the company that gave it. */
data class CommentsState(
    val answer: ReviewV2.Answer? = null,
    val company: AddReviewsResponse.Company? = null,
)
