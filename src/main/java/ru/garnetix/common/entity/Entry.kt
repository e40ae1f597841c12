/*
 * Holds an appointment's fields as mutable vars, so booking screens can fill it in step by step
 * and pass it along as a Parcelable.
 */
package ru.garnetix.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An appointment (booked, or being booked): its company, services, specialist and time.
 * timeBegin is "yyyy-MM-dd HH:mm:ss" and sorts as text; millisStart is the same moment.
 */
@Parcelize
data class Entry(
    var id: Long = 0L,
    var company: Company? = null,
    var services: ArrayList<Service> = arrayListOf(),
    var workerId: Int = 0,
    var workerName: String? = null,
    var workerImage: String? = null,
    var master: Master? = null,
    var timeBegin: String? = null,
    var millisStart: Long = 0L,
    var type: String? = null,
    var rule: Boolean = false,
    var showCancel: Boolean = false,
    var confirmationText: String? = null,
    var rating: Int = 0,
    var promocode: Promocode? = null,
    var currency: String? = null,
    var comment: String? = null,
) : Parcelable {

    /** A place in a group class rather than a personal appointment. */
    fun isGroup(): Boolean = type == GROUP

    companion object {
        /**
         * The type value of a place in a group class; for any other type, or null, isGroup()
         * treats the entry as a personal appointment.
         */
        const val GROUP = "group"
    }
}
