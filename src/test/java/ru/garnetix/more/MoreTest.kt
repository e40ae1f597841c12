/*
 * Drives the more tab against the stub server. It covers signing in through the row, both on a
 * fresh start and after the server no longer knows the stored token. It also covers the rows that
 * open the profile, deals, sharing and the version history, then the theme switch and signing out.
 * Backend.start provides the server before each test, and signIn is used where a test must start
 * signed in. The theme switch changes AppCompatDelegate's process-wide default night mode, so
 * @After sets it back to following the system for the tests after it.
 */
package ru.garnetix.more

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.isVisible
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ru.garnetix.module.navigation.deal.DealsFragment
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.garnetix.Backend
import ru.garnetix.Screens
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.databinding.FragmentLoginRegistrationBinding
import ru.garnetix.migration.module.navigation.more.MoreFragment
import ru.garnetix.migration.module.navigation.more.profile.versions.update.UpdateVersionDialog
import ru.garnetix.module.auth.LoginRegistrationDialog
import ru.garnetix.module.navigation.more.profile.ProfileFragment
import ru.garnetix.more.MoreScreens.more
import ru.garnetix.more.MoreScreens.openMore
import ru.garnetix.more.MoreScreens.shown
import ru.garnetix.more.MoreScreens.signIn
import ru.garnetix.stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class MoreTest {

    private lateinit var server: StubServer

    @Before
    fun start() {
        server = Backend.start()
    }

    @After
    fun resetTheme() = AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)

    @Test
    fun signedOutTheSignInRowSignsInAndShowsTheUser() = signInThroughTheRow(openMore())

    @Test
    fun aTokenTheServerNoLongerKnowsSignsOutToTheSignInRow() {
        // The server has no user for this token, so the app is expected to fall back to signed
        // out, which the wait watches for.
        PreferencesImpl.instance.token = "ended-elsewhere"
        val activity = openMore()
        Screens.waitFor("signed out") { !RepositoryImpl.instance.isUserAuthenticated }
        signInThroughTheRow(activity)
    }

    /** Only the sign-in row shows; signing in through it fills the user's block. */
    private fun signInThroughTheRow(activity: GarnetixActivity) {
        val more = activity.more()
        assertTrue(more.btnAuth.isVisible)
        // Signed out, none of the user's views may show.
        assertFalse(more.clientInfoArea.isVisible || more.cvLoggedUser.isVisible || more.btnLogout.isVisible)

        more.btnAuth.performClick()
        Screens.idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("LoginRegistrationDialog") as LoginRegistrationDialog
        val login = FragmentLoginRegistrationBinding.bind(dialog.requireView())
        login.email.setText("anna@example.com")
        login.etPassword.setText("secret1")
        login.registrationButton.performClick()
        // The reply comes asynchronously, so the test polls for the name rather than idling once.
        Screens.waitFor("the user") { more.tvName.text.toString() == "Anna Petrova" }
        // Initials of the two name words and the masked form of the stored digits 79161234567, as
        // in FormatRulesTest.
        assertEquals(listOf("AP", "+7 916 123-45-67", "anna@example.com"), listOf(more.shortName, more.phone, more.email).map { it.text.toString() })
        assertTrue(more.clientInfoArea.isVisible && more.cvLoggedUser.isVisible && more.btnLogout.isVisible)
        assertFalse(more.btnAuth.isVisible)
    }

    @Test
    fun theRowsOpenTheProfileTheSharingAndTheVersions() {
        signIn(server)
        val activity = openMore()
        // Any name will do; the test only needs the user loaded before it taps the card.
        Screens.waitFor("the user") { activity.more().tvName.text.isNotEmpty() }
        activity.more().clientInfoArea.performClick()
        Screens.idle()
        assertTrue(activity.shown() is ProfileFragment)
        // Back pops the profile from the tab's back stack and returns to the more screen.
        activity.onBackPressedDispatcher.onBackPressed()
        Screens.idle()
        assertTrue(activity.shown() is MoreFragment)
        activity.more().btnDiscounts.performClick()
        Screens.idle()
        assertTrue(activity.shown() is DealsFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        Screens.idle()

        // Sharing starts a chooser wrapping an ACTION_SEND intent, and the shared text ends with
        // the app's store id.
        activity.more().btnShare.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra(String) is deprecated on newer APIs, but it still reads the wrapped
        // intent here.
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=ru.garnetix"))

        // the history of versions from the server, newest first; a pick shows what it brought
        assertEquals("Version 177", activity.more().tvNameVersion.text.toString())
        activity.more().btnVersions.performClick()
        // The list dialog appears only after the versions load, so the test waits for the latest
        // dialog to be an AlertDialog.
        Screens.waitFor("the versions") { ShadowDialog.getLatestDialog() is AlertDialog }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("Version 1.7.7  2024-05-20", "Version 1.7.6  2024-04-11", "Version 1.7.5  2024-03-02"),
            (0 until list.adapter.count).map { list.adapter.getItem(it).toString() })
        // Position 0 is the newest, 1.7.7. Its dialog is attached to the more fragment's child
        // manager, not the activity's.
        list.performItemClick(null, 0, 0)
        Screens.idle()
        val update = (activity.shown() as MoreFragment).childFragmentManager.findFragmentByTag("UpdateVersionDialog") as UpdateVersionDialog
        assertTrue(Screens.texts(update.requireView()).containsAll(listOf("Version 1.7.7", "The dark theme and the first day of the week")))
        // Opening it from the list records nothing; only closing it does, just as with the dialog
        // shown at start-up.
        assertFalse(RepositoryImpl.instance.isUpdateDialogShown)
        update.closeDialog()
        Screens.idle()
        assertTrue(RepositoryImpl.instance.isUpdateDialogShown)
        assertEquals(177, RepositoryImpl.instance.lastVersionOfClosedBanner)
    }

    @Test
    fun theThemeSwitchChangesAndKeepsTheTheme() {
        // Every openMore builds a new activity, so the second one checks that the dark choice was
        // stored and read back into the switch.
        openMore().more().darkThemeButton.performClick()
        Screens.idle()
        assertTrue(RepositoryImpl.instance.isDarkTheme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        val more = openMore().more()
        assertTrue(more.themeSwitch.isChecked)
        more.lightThemeButton.performClick()
        Screens.idle()
        assertFalse(RepositoryImpl.instance.isDarkTheme)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun signingOutReturnsToTheSignedOutState() {
        signIn(server)
        val activity = openMore()
        Screens.waitFor("the user") { activity.more().tvName.text.toString() == "Anna Petrova" }
        // Signing out needs no polling: one idle is enough for the flag and the rows to change.
        activity.more().btnLogout.performClick()
        Screens.idle()
        assertFalse(RepositoryImpl.instance.isUserAuthenticated)
        assertTrue(activity.more().btnAuth.isVisible)
        assertFalse(activity.more().clientInfoArea.isVisible)
    }
}
