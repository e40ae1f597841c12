/*
 * Builds string parameters for a dates lookup from the first entry and first service list of a
 * MultiEntry, adding each optional key only when its input is set.
 */
package ru.garnetix.common.entity.retrofit.request

import ru.garnetix.common.entity.MultiEntry
import ru.garnetix.common.entity.Service

class SimpleDatesRequest(multiEntry: MultiEntry, workerId: Int, discountID: Int, companyId: Int, move: Boolean) : HashMap<String, String>() {
    init {
        val entry = multiEntry.getEntryAt(0)
        put("company", companyId.toString())
        // A worker id of 0 leaves out the master key, just as a discountID of 0 leaves out share.
        if (workerId != 0)
            put("master", workerId.toString())
        put("v", "3")
        val services: ArrayList<Service> = multiEntry.getServicesAt(0)
        if (services.isNotEmpty()) {
            services.forEachIndexed { index, service -> put("service[$index]", service.id.toString()) }
        }
        if (move)
            put("record_id", entry?.id.toString())
        if (discountID != 0)
            put("share", discountID.toString())
        // Service times go in as info[i][time] only when the first entry exists and has a non-zero
        // id.
        if (entry?.id != 0L && entry != null) {
            services.forEachIndexed { index, service -> put("info[$index][time]", service.time.toString()) }
        }
    }
}
