/*
 * Passes the appointment's services to openServices, using an empty list when the appointment or
 * its services are null, so the callback never gets null.
 */
package ru.garnetix.module.review.composable

import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.module.review.ReviewUI

class ServicesClickAction(
    private val openServices: (List<AddReviewsResponse.Service>) -> Unit,
    private val review: ReviewUI
) {

    operator fun invoke() {
        openServices.invoke(review.appointment?.services ?: listOf())
    }

}
