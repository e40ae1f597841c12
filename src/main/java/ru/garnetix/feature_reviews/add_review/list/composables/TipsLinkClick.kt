/*
 * Builds a click handler that hands the review's tips link to the optional callback.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

internal fun tipsLinkClick(
    onTipsClicked: ((String?) -> Unit)?,
    review: ReviewUI,
): () -> Unit = {
    onTipsClicked?.invoke(review.tipsLink)
}
