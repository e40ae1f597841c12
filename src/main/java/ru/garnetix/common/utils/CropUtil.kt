package ru.garnetix.common.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.yalantis.ucrop.UCrop
import java.io.File

/** Crops a picked picture to a square with uCrop; the result comes to the activity as UCrop.REQUEST_CROP. */
object CropUtil {

    @JvmStatic
    fun startCrop(uri: Uri?, activity: Activity) {
        uri ?: return
        val output = Uri.fromFile(File(activity.cacheDir, "crop_${System.currentTimeMillis()}.jpg"))
        // The served uCrop (2.2.0) is built on the old support library, which this build has not:
        // its activity is started by name with its extras, as UCrop.start does, so that the app's
        // classes never load it.
        val crop = Intent().setClassName(activity, "com.yalantis.ucrop.UCropActivity")
            .putExtra(UCrop.EXTRA_INPUT_URI, uri)
            .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
            .putExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f)
            .putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f)
        activity.startActivityForResult(crop, UCrop.REQUEST_CROP)
    }
}
