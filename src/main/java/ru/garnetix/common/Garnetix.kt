/*
 * Sets up the process. The Application keeps itself as appContext, which the static helpers use to
 * read strings, colors, sizes and drawables without a context. It also applies the stored light or
 * dark mode before any screen opens. The companion holds the build type and the brand company that
 * other code reads, and isBrand follows from the type.
 */
package ru.garnetix.common

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.Company

/**
 * The application: keeps the app context for the static resource helpers and applies the stored
 * theme at start.
 */
class Garnetix : Application() {

    override fun onCreate() {
        super.onCreate()
        // This is set first so the helpers work from the first screen; since appContext is
        // lateinit, calling them earlier throws.
        appContext = this
        // On the first launch the default mode is left alone; the stored choice applies from then
        // on.
        if (!RepositoryImpl.instance.isFirstLaunch) {
            AppCompatDelegate.setDefaultNightMode(
                if (RepositoryImpl.instance.isDarkTheme) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
            )
        }
    }

    companion object {
        /**
         * The field holds the Application itself, which lives as long as the process.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var appContext: Context

        /** The build's type: USUAL_APP, or BRAND_SINGLE / BRAND_MULTI for a brand build. */
        @JvmStatic
        var appType = "USUAL_APP"

        /** The company of a BRAND_SINGLE build; null in the usual app. */
        @JvmStatic
        var brandCompany: Company? = null

        @JvmStatic
        val isBrand: Boolean get() = appType != "USUAL_APP"

        @JvmStatic
        fun getStr(@StringRes id: Int, vararg args: Any?): String = appContext.getString(id, *args)

        @JvmStatic
        fun getClr(@ColorRes id: Int): Int = ContextCompat.getColor(appContext, id)

        /**
         * The result is rounded to whole pixels, e.g. 4dp at density 2.5 gives 10.
         */
        @JvmStatic
        fun getDimen(@DimenRes id: Int): Int = appContext.resources.getDimensionPixelSize(id)

        @JvmStatic
        fun getDrwbl(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(appContext, id)

        @JvmStatic
        fun is24HourFormat(): Boolean = DateFormat.is24HourFormat(appContext)
    }
}
