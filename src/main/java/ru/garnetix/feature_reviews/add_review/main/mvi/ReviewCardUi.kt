/*
 * Turns a server visit into a card, keeping the raw date for formattedDate and mapping the star
 * count to a text resource.
 */
package ru.garnetix.feature_reviews.add_review.main.mvi

import androidx.annotation.StringRes
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.utils.Dates
import ru.garnetix.feature_reviews.R

/** A visit's card to rate: the company, the date ("yyyy-MM-dd HH:mm:ss"), the specialist, the services. */
data class ReviewCardUi(
    val appointmentId: Long = 0L,
    val companyId: Int = 0,
    val companyName: String? = null,
    val companyIcon: String? = null,
    val date: String? = null,
    val employeeName: String? = null,
    val employeeIcon: String? = null,
    val servicesNames: String? = null,
    val rating: Int = 0,
) {
    /**
     * No date gives an empty string rather than calling the formatter.
     */
    val formattedDate: String get() = date?.let { Dates.formatSingleDateForEntry(it) } ?: ""

    /**
     * 1 to 5 map to their own texts; 0 and any other value fall back to rating_0.
     */
    @get:StringRes
    val ratingText: Int
        get() = when (rating) {
            1 -> R.string.rating_1
            2 -> R.string.rating_2
            3 -> R.string.rating_3
            4 -> R.string.rating_4
            5 -> R.string.rating_5
            else -> R.string.rating_0
        }

    companion object {
        /**
         * The rating stays 0 for a new card. Service names are joined with ", " and null names
         * count as empty; company and employee are read without null checks.
         */
        fun from(visit: AddReviewsResponse.Visit) = ReviewCardUi(
            appointmentId = visit.id,
            companyId = visit.company.id,
            companyName = visit.company.name,
            companyIcon = visit.company.icon,
            date = visit.datetime,
            employeeName = visit.employee.name,
            employeeIcon = visit.employee.icon,
            servicesNames = visit.services?.joinToString(", ") { it.name.orEmpty() },
        )
    }
}
