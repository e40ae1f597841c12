/*
 * Turns a uri into a readable file path, copying any content into the cache under its display
 * name.
 */
package ru.garnetix.common.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

object FileUtils {

    /**
     * A file path for [uri]: a file: uri's own path; the content of any other is copied into the
     * app's cache first. Null when it can't be read.
     */
    @JvmStatic
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        // The name comes from the provider's DISPLAY_NAME, or else the uri's last segment, or else
        // the word file.
        val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: (uri.lastPathSegment ?: "file")
        // Keeping only the part after the last slash keeps the file inside the cache. A later copy
        // with the same name overwrites the earlier one.
        val file = File(context.cacheDir, name.substringAfterLast('/'))
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.path
    }
}
