/*
 * The form of every entry of every booking, numbered entries[0], entries[1] and so on straight
 * across the bookings, with each entry written by putEntry.
 */
package ru.garnetix.common.entity.retrofit.request

import ru.garnetix.common.entity.MultiEntry

/** Holds the chosen times of all the entries (the times held for them before are given up). */
class ReservationRequest(multiEntries: List<MultiEntry>, companyId: Int) : HashMap<String, String>() {
    init {
        put("company", companyId.toString())
        multiEntries.flatMap { it.entries }.forEachIndexed { i, entry -> putEntry("entries[$i]", entry) }
    }
}
