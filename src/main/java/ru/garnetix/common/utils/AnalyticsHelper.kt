/*
 * Writes each screen view and each event to the log under the Analytics tag; a view also logs the
 * fragment's class name.
 */
package ru.garnetix.common.utils

import android.util.Log
import androidx.fragment.app.Fragment

/**
 * A stand-in for the analytics service (it can't be had here): it only logs the screens shown and
 * the events sent.
 */
object AnalyticsHelper {

    @JvmStatic
    fun sendView(name: String, fragment: Fragment) {
        Log.i("Analytics", "view $name (${fragment.javaClass.simpleName})")
    }

    @JvmStatic
    fun sendEvent(category: String, action: String, label: String) {
        Log.i("Analytics", "event $category / $action / $label")
    }
}
