/*
 * Intents of the review dialog: setting it up from a visit and rating, editing stars, text and
 * photos, saving, complaining about the company, closing and booking again.
 */
package ru.garnetix.feature_reviews.add_review.review.mvi

import ru.garnetix.common.entity.ServerImage
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.add_review.common.ImageUi

sealed class AddReviewIntent {
    /**
     * The visit to review and the rating picked on its card.
     */
    data class InitParameters(val visit: AddReviewsResponse.Visit, val rating: Int) : AddReviewIntent()
    data class ChangeRating(val rating: Int) : AddReviewIntent()
    data class EditText(val text: String) : AddReviewIntent()
    /**
     * Replaces the attached photos with this list.
     */
    data class ChangePhotos(val photos: ArrayList<ServerImage>) : AddReviewIntent()
    object SaveReview : AddReviewIntent()
    /**
     * Removes one photo, identified by its UI model.
     */
    data class DeletePhoto(val image: ImageUi) : AddReviewIntent()

    /** The company to complain about: id, name, icon, address. */
    data class StartComplaint(
        val companyId: Int,
        val companyName: String?,
        val companyIcon: String?,
        val companyAddress: String?,
    ) : AddReviewIntent()

    object Close : AddReviewIntent()
    /**
     * Books the same visit again, with its type.
     */
    data class RepeatAppointment(val appointmentId: Long, val type: String?) : AddReviewIntent()
}
