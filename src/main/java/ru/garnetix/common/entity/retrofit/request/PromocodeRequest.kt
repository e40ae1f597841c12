/*
 * The form of one code and the appointment ids, indexed records[0], records[1] and so on, in list
 * order.
 */
package ru.garnetix.common.entity.retrofit.request

/** Applies a promo code to the held times. */
class PromocodeRequest(appointmentIds: List<Long>, code: String) : HashMap<String, String>() {
    init {
        put("code", code)
        appointmentIds.forEachIndexed { i, id -> put("records[$i]", id.toString()) }
    }
}
