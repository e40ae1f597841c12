/*
 * Calls openWorker with the employee id only when the employee status equals "1"; a null
 * appointment or employee skips the call.
 */
package ru.garnetix.module.review.composable

import ru.garnetix.module.review.ReviewUI

class SecondWorkerClickAction(
    private val review: ReviewUI,
    private val openWorker: (Int?) -> Unit,
) {

    operator fun invoke() {
        if (review.appointment?.employee?.status == "1") {
            openWorker.invoke(review.appointment?.employee?.id)
        }
    }

}
