/*
 * A sealed intent type with one case, which carries a nullable answer and a nullable company, the
 * same pair of fields that CommentsState holds.
 */
package ru.garnetix.feature_reviews.add_review.comments.mvi

import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse

sealed class CommentsIntent {
    data class InitParameters(val answer: ReviewV2.Answer?, val company: AddReviewsResponse.Company?) : CommentsIntent()
}
