/*
 * A callback for a picked time; the date and the time may both be null.
 */
package ru.garnetix.common.view.time

/** Gets the time chosen (24-hour "HH:mm") on [date] for the booking at [position]. */
interface TimeChooseListener {
    fun onTimeChoose(date: String?, time: String?, position: Int)
}
