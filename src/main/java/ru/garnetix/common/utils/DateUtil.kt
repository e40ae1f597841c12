/*
 * Parsing uses the US locale and the device's time zone; display uses the device locale and its
 * clock setting.
 */
package ru.garnetix.common.utils

import ru.garnetix.common.Garnetix
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates and times as the server sends them ("yyyy-MM-dd HH:mm") and as the screens show them. */
object DateUtil {

    /**
     * Text that can't be read throws a ParseException, and any seconds after the minutes are
     * ignored.
     */
    @JvmStatic
    fun getMillisWithTime(dateAndTime: String): Long =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(dateAndTime)?.time ?: 0L

    /**
     * Returns an hour from 0 to 23 in the device's time zone.
     */
    @JvmStatic
    fun getHourFromDate(millis: Long): Int = Calendar.getInstance().apply { timeInMillis = millis }.get(Calendar.HOUR_OF_DAY)

    /** 1747050600000 gives "12 May, 14:30" (or "12 May, 2:30 PM" with the 12-hour clock). */
    @JvmStatic
    fun createUIDate(millis: Long): String =
        SimpleDateFormat(if (Garnetix.is24HourFormat()) "d MMMM, HH:mm" else "d MMMM, h:mm a", Locale.getDefault()).format(Date(millis))
}
