/*
 * Passes the review's answer to clickComments only when the review's comment count is not zero;
 * otherwise the call does nothing.
 */
package ru.garnetix.module.review.composable

import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.module.review.ReviewUI

class CommentsClickAction(
    private val review: ReviewUI,
    private val clickComments: (ReviewV2.Answer) -> Unit,
) {

    operator fun invoke() {
        if (review.commentCount != 0) {
            clickComments.invoke(review.answer!!)
        }
    }

}
