/*
 * The form that confirms the held ids of every booking of one company.
 */
package ru.garnetix.common.entity.retrofit.request

import ru.garnetix.common.entity.MultiEntry

/** Books the held times of all the entries, with their comments. */
class ReservationConfirmRequest(multiEntries: ArrayList<MultiEntry>, companyId: Int) : HashMap<String, String>() {
    init {
        put("company", companyId.toString())
        // The index runs across all the bookings, sources before copies. comments[i] appears only
        // for entries that have a comment, so each comment shares its index with its records[i].
        multiEntries.flatMap { it.entries }.forEachIndexed { i, entry ->
            put("records[$i]", entry.id.toString())
            entry.comment?.let { put("comments[$i]", it) }
        }
    }
}
