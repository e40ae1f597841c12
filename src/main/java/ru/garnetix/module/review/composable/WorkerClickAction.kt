/*
 * Opens the appointment's employee by id only when their status equals "1"; if the appointment or
 * employee is null, nothing happens.
 */
package ru.garnetix.module.review.composable

import ru.garnetix.module.review.ReviewUI

class WorkerClickAction(
    private val review: ReviewUI,
    private val openWorker: (Int?) -> Unit,
) {

    operator fun invoke() {
        if (review.appointment?.employee?.status == "1") {
            openWorker.invoke(review.appointment?.employee?.id)
        }
    }

}
