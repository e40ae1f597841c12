/*
 * Asks ContextCompat about one permission and returns true only when the result equals
 * PERMISSION_GRANTED, so any other result, a denial included, gives false.
 */
package ru.garnetix.common.utils

import android.content.pm.PackageManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/** Whether the app holds a runtime permission. */
object PermissionUtils {

    @JvmStatic
    fun isGranted(activity: AppCompatActivity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
