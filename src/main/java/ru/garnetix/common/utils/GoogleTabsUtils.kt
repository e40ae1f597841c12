/*
 * Starts an ACTION_VIEW intent for a URL string and leaves the choice of handling app to the
 * system.
 */
package ru.garnetix.common.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

/** Opens a link of the site in the browser. */
object GoogleTabsUtils {

    @JvmStatic
    fun openGoogleTabs(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
