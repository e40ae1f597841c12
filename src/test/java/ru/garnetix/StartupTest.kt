/*
 * Launches the main activity against the stub server and checks what happens at start-up: the
 * update dialogs, which depend on the server's versions table; the theme kept on a first launch;
 * and the rating question, which depends on launch counters in shared preferences. Before each
 * test, Backend.start provides the server, and rows added with insert or edited through rows are
 * what the app reads on its next launch. Tests that expect nothing to appear cannot wait on a
 * condition, so they pause 300 ms and idle before asserting that nothing is there.
 */
package ru.garnetix

import androidx.appcompat.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.core.content.edit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import ru.garnetix.activity.EntryActivity
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.dialog.OneButtonDialog
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.Company
import ru.garnetix.migration.module.navigation.more.profile.versions.update.UpdateVersionDialog
import ru.garnetix.module.navigation.NavigationViewModel
import ru.garnetix.stubs.StubServer
import ru.garnetix.stubs.StubServer.obj

@RunWith(RobolectricTestRunner::class)
class StartupTest {

    private lateinit var server: StubServer
    /**
     * Milliseconds in a day: 24 × 60 × 60 = 86,400 as an Int, then × 1000L gives a Long. For that
     * reason daysAgo * day for 62 days, 5,356,800,000, does not overflow Int's 2,147,483,647.
     */
    private val day = 24 * 60 * 60 * 1000L

    @Before
    fun start() {
        server = Backend.start()
    }

    /**
     * Every call builds a new activity through the full setup lifecycle and calls Screens.idle
     * before returning the controller, so callers can still recreate it.
     */
    private fun launch(): ActivityController<GarnetixActivity> =
        Robolectric.buildActivity(GarnetixActivity::class.java).setup().also { Screens.idle() }

    /**
     * The name follows the number, so 180 gives 1.8.180, and hasInfo with its text gives the
     * information dialog something to show.
     */
    private fun addVersion(version: Int, critical: Boolean) =
        server.insert("versions", obj("version", version, "name", "1.8.$version", "critical", critical, "hasInfo", true, "info", "New things"))

    /**
     * Null while no fragment with that tag is attached.
     */
    private fun GarnetixActivity.updateDialog() = supportFragmentManager.findFragmentByTag("UpdateVersionDialog") as UpdateVersionDialog?

    private fun latest() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun aCriticalNewerVersionAsksToUpdateAfterARotatedBookingAndKeepsItsDialogAcrossARotation() {
        addVersion(180, critical = true)
        // The entry activity is set up and recreated first; the main activity launched after it
        // must still run the version check and show the critical dialog.
        Robolectric.buildActivity(EntryActivity::class.java, EntryActivity.getIntent(RuntimeEnvironment.getApplication(), Company(1, "Rose Beauty Studio"), 33)).setup().recreate()
        val controller = launch()
        // The check answers asynchronously, so the test polls for the dialog's fragment instead of
        // idling once.
        Screens.waitFor("the update dialog") { controller.get().supportFragmentManager.findFragmentByTag("OneButtonDialog") != null }
        // Recreation rebuilds the activity, and the restored fragment manager brings the dialog
        // back; everything below reads it from the new activity.
        val activity = controller.recreate().get().also { Screens.idle() }
        val dialog = activity.supportFragmentManager.findFragmentByTag("OneButtonDialog") as OneButtonDialog
        // A critical update must not be dismissed by back or by a tap outside.
        assertFalse(dialog.isCancelable)
        assertTrue(activity.getString(R.string.critical_update_available) in Screens.texts(dialog.dialog!!.window!!.decorView))
        // The update flag survives the recreation; the positive button then starts the store link
        // checked below.
        assertTrue(RepositoryImpl.instance.needUpdateVersion)
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle()
        assertEquals("market://details?id=com.example.brandapp", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun aNewerVersionShowsItsInformationOncePerVersion() {
        // 178 is newer than the installed 177 and not critical, so only the information dialog
        // appears.
        addVersion(178, critical = false)
        val controller = launch()
        Screens.waitFor("the version's information") { controller.get().updateDialog() != null }
        // a rotation keeps it up and records nothing
        var activity = controller.recreate().get().also { Screens.idle() }
        assertFalse(RepositoryImpl.instance.isUpdateDialogShown)
        activity.updateDialog()!!.closeDialog()
        Screens.idle()
        // Closing stores 178 as the last closed banner, which is why the next launch below shows
        // no dialog for the same version.
        assertEquals(178, RepositoryImpl.instance.lastVersionOfClosedBanner)

        activity = launch().get()
        // Nothing is expected, so a fixed pause stands in for a wait before asserting that the
        // dialog is absent.
        Thread.sleep(300)
        Screens.idle()
        assertNull(activity.updateDialog())
    }

    @Test
    fun theCurrentVersionABrandBuildAndARecreationShowNothing() {
        // the installed version, even marked critical
        server.rows("versions") { it.get("version").asInt == 177 }.single().addProperty("critical", true)
        val current = launch().get()
        Thread.sleep(300)
        Screens.idle()
        // 177 equals the installed version, so even marked critical it sets no need to update and
        // shows nothing.
        assertFalse(RepositoryImpl.instance.needUpdateVersion)
        assertNull(current.supportFragmentManager.findFragmentByTag("OneButtonDialog"))

        addVersion(179, critical = true)
        // A brand build skips the check, even with a newer critical 179. appType is global, so
        // finally restores USUAL_APP for the launches below and for later tests.
        Garnetix.appType = NavigationViewModel.BRAND_SINGLE
        try {
            val brand = launch().get()
            Thread.sleep(300)
            Screens.idle()
            assertNull(brand.supportFragmentManager.findFragmentByTag("OneButtonDialog"))
        } finally {
            Garnetix.appType = NavigationViewModel.USUAL_APP
        }

        // the start right after a configuration change skips the check once
        val controller = launch()
        val first = controller.get()
        // 179 is still in the table, so this launch does show the dialog; dismissing it leaves the
        // recreation below as the only thing that could show another.
        Screens.waitFor("the update dialog") { first.supportFragmentManager.findFragmentByTag("OneButtonDialog") != null }
        first.supportFragmentManager.findFragmentByTag("OneButtonDialog")!!.let { (it as OneButtonDialog).dismiss() }
        Screens.idle()
        val recreated = controller.recreate().get()
        assertNotSame(first, recreated)
        Thread.sleep(300)
        Screens.idle()
        assertNull(recreated.supportFragmentManager.findFragmentByTag("OneButtonDialog"))
    }

    @Test
    fun theFirstLaunchKeepsTheThemeInUse() {
        // +night adds night mode to the current qualifiers, so the system theme is dark when the
        // app starts for the first time.
        RuntimeEnvironment.setQualifiers("+night")
        launch()
        // The first launch clears the flag and keeps the dark theme the system was using.
        assertFalse(RepositoryImpl.instance.isFirstLaunch)
        assertTrue(RepositoryImpl.instance.isDarkTheme)
    }

    /**
     * Writes the counters the rating question reads into the garnetix preferences file: the launch
     * count, when the question was last shown (daysAgo days back) and whether it was declined.
     */
    private fun seedLaunches(launches: Int, daysAgo: Int, declined: Boolean = false) =
        Garnetix.appContext.getSharedPreferences("garnetix", Context.MODE_PRIVATE).edit {
            putInt("launch_times", launches)
            putLong("rate_shown_at", System.currentTimeMillis() - daysAgo * day)
            putBoolean("rate_declined", declined)
        }

    /**
     * Gives the latest dialog only while it is showing and contains the ask_head text; any other
     * dialog gives null.
     */
    private fun rateQuestion(activity: GarnetixActivity): AlertDialog? =
        latest()?.takeIf { it.isShowing && Screens.texts(it.window!!.decorView).contains(activity.getString(R.string.ask_head)) }

    @Test
    fun afterTenLaunchesAndThreeDaysTheRatingQuestionShowsOnce() {
        // With 8 launches seeded and 3 days passed, the first launch below shows no dialog, the
        // second asks, and its question is still whole after the recreation.
        seedLaunches(8, daysAgo = 3)
        launch()
        assertNull(latest())
        // the question comes back whole after a rotation
        var activity = launch().recreate().get().also { Screens.idle() }
        val question = rateQuestion(activity)!!
        // "no" offers the feedback letter
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        Screens.idle()
        // The no is stored, and the follow-up dialog's positive button starts a chooser for the
        // feedback letter.
        assertTrue(RepositoryImpl.instance.isUserNoReview)
        latest()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // Once answered, the question does not come back on a later launch.
        activity = launch().get()
        assertNull(rateQuestion(activity))
    }

    @Test
    fun yesThenOkOpensTheStoreAndANoIsAskedAgainAfter62Days() {
        // 20 launches, 62 days since the question and an earlier no: the question is asked again.
        seedLaunches(20, daysAgo = 62, declined = true)
        val activity = launch().get()
        rateQuestion(activity)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle()
        latest()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle()
        // Yes, then OK on the follow-up dialog, opens the app's store page and clears the earlier
        // no.
        assertEquals("market://details?id=ru.garnetix", shadowOf(activity).nextStartedActivity.dataString)
        assertFalse(RepositoryImpl.instance.isUserNoReview)
    }
}
