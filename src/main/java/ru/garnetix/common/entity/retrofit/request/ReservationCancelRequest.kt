/*
 * The form of a company id and the held ids, indexed records[0], records[1] and so on, in list
 * order.
 */
package ru.garnetix.common.entity.retrofit.request

/** Gives up held times. */
class ReservationCancelRequest(records: MutableList<Long>, companyId: Int) : HashMap<String, String>() {
    init {
        put("company", companyId.toString())
        records.forEachIndexed { i, id -> put("records[$i]", id.toString()) }
    }
}
