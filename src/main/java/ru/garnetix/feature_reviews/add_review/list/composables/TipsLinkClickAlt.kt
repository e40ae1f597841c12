/*
 * Builds a click handler that passes the review's tips link to the optional callback, if present.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

internal fun tipsLinkClickAlt(
    onTipsClicked: ((String?) -> Unit)?,
    review: ReviewUI,
): () -> Unit = {
    onTipsClicked?.invoke(review.tipsLink)
}
