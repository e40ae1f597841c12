/*
 * Keeps the session token and a few flags in one private SharedPreferences file. Each property
 * reads and writes the file directly, with androidx's edit applying the change, so nothing is
 * cached here.
 */
package ru.garnetix.common.data.preferences

import android.content.Context
import androidx.core.content.edit
import ru.garnetix.common.Garnetix

/**
 * The values the app keeps between starts, in SharedPreferences.
 */
class PreferencesImpl private constructor() {

    /**
     * Looked up again on each use from the app context, so Garnetix.appContext must be set before
     * any value is read; RepositoryImpl's store is this same file.
     */
    internal val prefs get() = Garnetix.appContext.getSharedPreferences("garnetix", Context.MODE_PRIVATE)

    private fun bool(key: String, default: Boolean = false) = prefs.getBoolean(key, default)
    private fun setBool(key: String, value: Boolean) = prefs.edit { putBoolean(key, value) }

    /** The session token of the signed-in user; empty when signed out. */
    var token: String
        get() = prefs.getString("token", "") ?: ""
        set(value) = prefs.edit { putString("token", value) }

    val isUserAuthenticated: Boolean get() = token.isNotEmpty()

    /** Set before the activity is recreated by a configuration change. */
    var isConfigurationChanged: Boolean
        get() = bool("configuration_changed")
        set(value) = setBool("configuration_changed", value)

    /**
     * Defaults to true, so a fresh install counts as a first launch.
     */
    var isFirstLaunch: Boolean
        get() = bool("first_launch", true)
        set(value) = setBool("first_launch", value)

    var isDarkTheme: Boolean
        get() = bool("dark_theme")
        set(value) = setBool("dark_theme", value)

    companion object {
        @JvmField
        val instance = PreferencesImpl()
    }
}
