/*
 * Deletes through the content resolver every event whose app package is this app's and whose app
 * URI is entry/<id>, such as entry/42.
 */
package ru.garnetix.common.utils

import android.provider.CalendarContract
import ru.garnetix.common.Garnetix

/** The device calendar's events of the user's appointments: marked with the app and "entry/<id>". */
object CalendarHelper {

    /** Removes the event of appointment [entryId] (the calendar permissions are needed). */
    @JvmStatic
    fun deleteEvent(entryId: Long) {
        val context = Garnetix.appContext
        // The two values go as selection arguments for the two ? marks.
        context.contentResolver.delete(
            CalendarContract.Events.CONTENT_URI,
            "${CalendarContract.Events.CUSTOM_APP_PACKAGE} = ? AND ${CalendarContract.Events.CUSTOM_APP_URI} = ?",
            arrayOf(context.packageName, "entry/$entryId")
        )
    }
}
