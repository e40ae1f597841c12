/*
 * New formatters are made on every use, since SimpleDateFormat keeps state while parsing.
 * Upper-casing lets "2:30 pm" read as 14:30.
 */
package ru.garnetix.common.utils

import java.text.SimpleDateFormat
import java.util.Locale

/** Times of day between 24-hour ("14:30") and 12-hour ("2:30 PM") text. */
object AmPmUtils {

    private val h24 get() = SimpleDateFormat("HH:mm", Locale.US)
    private val h12 get() = SimpleDateFormat("h:mm a", Locale.US)

    /**
     * 14:30 gives 2:30 PM; a text that won't parse comes back unchanged.
     */
    @JvmStatic
    fun convertToAmPm(time: String): String = runCatching { h12.format(h24.parse(time)!!) }.getOrDefault(time)

    /** A 24-hour time comes back as it is. */
    @JvmStatic
    fun convertFromAmPm(time: String?): String? =
        if (time == null || !time.trim().endsWith("M", true)) time
        else runCatching { h24.format(h12.parse(time.trim().uppercase())!!) }.getOrDefault(time)
}
