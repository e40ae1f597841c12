package ru.garnetix.common.data

import ru.garnetix.common.data.preferences.PreferencesImpl

/**
 * The app's one repository: the server's calls and the kept settings.
 */
class RepositoryImpl private constructor() {

    private val preferences get() = PreferencesImpl.instance

    val isUserAuthenticated: Boolean get() = preferences.isUserAuthenticated

    val token: String get() = preferences.token

    val isFirstLunch: Boolean get() = preferences.isFirstLaunch

    fun setNotFirstLaunch() {
        preferences.isFirstLaunch = false
    }

    val isDarkTheme: Boolean get() = preferences.isDarkTheme

    fun setDarkTheme() {
        preferences.isDarkTheme = true
    }

    fun setLightTheme() {
        preferences.isDarkTheme = false
    }

    companion object {
        @JvmField
        val instance = RepositoryImpl()

        @JvmStatic
        fun getInstance(): RepositoryImpl = instance
    }
}
