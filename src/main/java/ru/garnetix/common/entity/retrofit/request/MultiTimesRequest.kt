/*
 * Builds the form of the times query. putEntry writes one entry's fields under a prefix, and
 * ReservationRequest uses it as well.
 */
package ru.garnetix.common.entity.retrofit.request

import ru.garnetix.common.entity.Entry

/** The free times of a date at which all the entries fit. */
class MultiTimesRequest(entries: ArrayList<Entry>, date: String, company: Int, discountId: Int) : HashMap<String, String>() {
    init {
        put("date", date)
        put("company", company.toString())
        if (discountId != 0) put("share", discountId.toString())
        entries.forEachIndexed { i, entry -> putEntry("entries[$i]", entry) }
    }
}

/** An entry as the booking calls take it: its id (a held time or the appointment moved), specialist, services, time. */
internal fun HashMap<String, String>.putEntry(key: String, entry: Entry) {
    put("$key[id]", entry.id.toString())
    put("$key[master]", entry.workerId.toString())
    // Services go as key[service][0], key[service][1] and so on, so the first entry's second
    // service is entries[0][service][1].
    entry.services.forEachIndexed { k, service -> put("$key[service][$k]", service.id.toString()) }
    // take(16) cuts a text of the form yyyy-MM-dd HH:mm:ss down to minutes; a null time or type
    // adds no key.
    entry.timeBegin?.let { put("$key[time]", it.take(16)) }
    entry.type?.let { put("$key[type]", it) }
}
