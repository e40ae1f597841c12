/*
 * Passes the review's appointment to onClickRepeat; when appointment is null, nothing is called.
 */
package ru.garnetix.module.review.composable

import ru.garnetix.common.entity.Appointment
import ru.garnetix.module.review.ReviewUI

internal fun ItemReviewRepeatClick(
    onClickRepeat: (appointment: Appointment) -> Unit,
    review: ReviewUI
) {
    review.appointment?.let { onClickRepeat.invoke(it) }
}
