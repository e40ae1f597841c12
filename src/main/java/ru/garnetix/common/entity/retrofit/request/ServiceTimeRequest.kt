/*
 * The form of one entry's time query. Services go as service[0], service[1] and so on, without an
 * entries prefix. master is always sent, even when it is 0, and a discountId of 0 leaves share
 * out.
 */
package ru.garnetix.common.entity.retrofit.request

import ru.garnetix.common.entity.Entry

/** The free times of a date of each specialist who does the entry's services (only [workerId]'s, when given). */
class ServiceTimeRequest(date: String, entry: Entry, company: Int, workerId: Int, discountId: Int) : HashMap<String, String>() {
    init {
        put("date", date)
        put("company", company.toString())
        put("master", workerId.toString())
        put("record_id", entry.id.toString())
        if (discountId != 0) put("share", discountId.toString())
        entry.services.forEachIndexed { k, service -> put("service[$k]", service.id.toString()) }
    }
}
