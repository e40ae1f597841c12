/*
 * Forwards the clicked page number unchanged to onClickReviews, with no range check.
 */
package ru.garnetix.module.review.composable

internal fun ReviewsGridPageClick(
    onClickReviews: (page: Int) -> Unit,
    page: Int
) {
    onClickReviews(page)
}
