/*
 * Reads server date-times with the US locale and writes them with the device locale's month names.
 */
package ru.garnetix.common.utils

import java.text.SimpleDateFormat
import java.util.Locale

object Dates {

    /** "2024-03-26 12:15:00" gives "26 March 2024, 12:15"; a date it can't read comes back as it is. */
    @JvmStatic
    fun formatSingleDateForEntry(date: String): String =
        runCatching { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date) }.getOrNull()
            ?.let { SimpleDateFormat("d MMMM yyyy, HH:mm", Locale.getDefault()).format(it) } ?: date
}
