/*
 * A null uri starts nothing. Each crop writes to a new cache file named after the current time in
 * milliseconds.
 */
package ru.garnetix.common.utils

import android.app.Activity
import android.net.Uri
import com.yalantis.ucrop.UCrop
import java.io.File

/** Crops a picked picture to a square with uCrop; the result comes to the activity as UCrop.REQUEST_CROP. */
object CropUtil {

    @JvmStatic
    fun startCrop(uri: Uri?, activity: Activity) {
        uri ?: return
        val output = Uri.fromFile(File(activity.cacheDir, "crop_${System.currentTimeMillis()}.jpg"))
        UCrop.of(uri, output).withAspectRatio(1f, 1f).start(activity)
    }
}
