/*
 * The screen actions ProfileViewModel triggers from the profile's clicks.
 */
package ru.garnetix.module.navigation.more.profile

import ru.garnetix.common.core.BaseView

interface ProfileView : BaseView {
    fun showPasswordDialog()
    fun openWeekStartSettings()
    fun openLogoSelector()
    fun showDeleteDialog()
    fun showUserDialog()
}
