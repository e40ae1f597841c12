/*
 * An envelope whose data lists visits. The visit's company, service and employee types are
 * parcelable, so ReviewV2 can carry a visit and its company inside a parcel.
 */
package ru.garnetix.common.entity.retrofit.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The user's past visits that wait for a rating. */
class AddReviewsResponse : BaseResponse<AddReviewsResponse.Data>() {

    class Data(val list: ArrayList<Visit>? = null)

    /** One visit: when ("yyyy-MM-dd HH:mm:ss"), where, with whom, which services, what it cost. */
    @Parcelize
    data class Visit(
        val id: Long = 0,
        val datetime: String? = null,
        val type: String? = null,
        val company: Company = Company(),
        val cost: Float = 0f,
        val time: Int = 0,
        val services: List<Service>? = null,
        val employee: Employee = Employee(),
    ) : Parcelable

    /**
     * The company of a visit or of a review, with an icon link.
     */
    @Parcelize
    data class Company(val id: Int = 0, val name: String? = null, val icon: String? = null) : Parcelable

    /**
     * Only the service's id and name.
     */
    @Parcelize
    data class Service(val id: Int = 0, val name: String? = null) : Parcelable

    /** [status] "1": still works at the company (a review's visit). */
    @Parcelize
    data class Employee(val id: Int = 0, val name: String? = null, val icon: String? = null, val status: String? = null) : Parcelable
}
