/*
 * The form fields of the move. Date and time go as given, with no formatting, and the specialist's
 * id goes under the key master.
 */
package ru.garnetix.common.entity.retrofit.request

/** Moves the appointment [recordId] to the time held as [beforeId]. */
class MoveAppointmentRequest(recordId: Long, beforeId: Long, date: String, time: String, workerId: Int) : HashMap<String, String>() {
    init {
        put("record_id", recordId.toString())
        put("before_id", beforeId.toString())
        put("date", date)
        put("time", time)
        put("master", workerId.toString())
    }
}
