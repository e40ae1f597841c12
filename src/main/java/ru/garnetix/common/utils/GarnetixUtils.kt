/*
 * Turns a row number into one of four day-part strings, and picks a specialist from a list by id,
 * falling back to a new Worker that holds just that id.
 */
package ru.garnetix.common.utils

import ru.garnetix.common.Garnetix
import ru.garnetix.common.R
import ru.garnetix.common.entity.Worker

object GarnetixUtils {

    /**
     * getLabel indexes this array with the row directly, so a row outside 0..3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private val parts = intArrayOf(R.string.booking_night, R.string.booking_morning, R.string.booking_day, R.string.booking_evening)

    /** The name of a part of the day: 0 night, 1 morning, 2 day, 3 evening. */
    @JvmStatic
    fun getLabel(row: Int): String = Garnetix.getStr(parts[row])

    /** The specialist with [id], or one with only that id when the list has none. */
    @JvmStatic
    fun findWorkerByID(id: Int, workers: List<Worker>?): Worker = workers?.find { it.id == id } ?: Worker(id)
}
