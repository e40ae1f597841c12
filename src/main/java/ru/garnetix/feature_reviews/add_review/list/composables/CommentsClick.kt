/*
 * Builds a click handler that passes the review's answer and company to the optional comments
 * callback.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

/**
 * When no callback is given, the handler does nothing.
 */
internal fun commentsClick(
    onCommentsClick: ((ReviewV2.Answer?, AddReviewsResponse.Company?) -> Unit)?,
    review: ReviewUI,
): () -> Unit = {
    onCommentsClick?.invoke(review.answer, review.company)
}
