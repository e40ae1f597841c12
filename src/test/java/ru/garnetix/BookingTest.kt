package ru.garnetix

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.view.time.DayTimeLine
import ru.garnetix.common.view.time.TimeDialog
import ru.garnetix.module.multientry.summary.SuperEntrySummary
import ru.garnetix.stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class BookingTest {

    private lateinit var server: StubServer

    @Before
    fun signIn() {
        server = Backend.start()
        server.find("users", 1).addProperty("token", "t1")
        PreferencesImpl.instance.token = "t1"
    }

    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun Activity.find(text: String): TextView? =
        views(window.decorView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.toString().startsWith(text) }

    private fun Activity.tap(text: String) {
        Screens.waitFor(text) { find(text) != null }
        find(text)!!.performClick()
        Screens.idle()
    }

    private fun EntryActivity.step() = supportFragmentManager.findFragmentById(R.id.container)

    /** Taps the first free time of the first day, and the first time of its hour when the slot offers several. */
    private fun EntryActivity.pickTime() {
        val slot = { views(window.decorView).filterIsInstance<DayTimeLine>().firstOrNull { it.isShown }?.getLabelAt(1) }
        Screens.waitFor("times") { slot() != null }
        slot()!!.performClick()
        Screens.idle()
        (ShadowDialog.getLatestDialog() as? TimeDialog)?.takeIf { it.isShowing }?.let {
            it.findViewById<RecyclerView>(ru.garnetix.common.R.id.rvTime)!!.getChildAt(0).performClick()
            Screens.idle()
        }
    }

    /** The view [id] of the summary, once it shows. */
    private fun <T : View> EntryActivity.summary(id: Int): T {
        Screens.waitFor("the summary") { step() is SuperEntrySummary && step()!!.view != null }
        return step()!!.requireView().findViewById(id)
    }

    private fun open(company: Int, mode: Int): EntryActivity {
        val row = server.find("companies", company.toLong())
        val intent = EntryActivity.getIntent(RuntimeEnvironment.getApplication(), Company(company, row.get("companyName").asString), mode)
        return Robolectric.buildActivity(EntryActivity::class.java, intent).setup().get()
    }

    @Test
    fun booksByServicesAndReturnsTheNewEntries() {
        val activity = open(1, 33)
        activity.tap("Women's haircut")
        activity.tap("Next")
        activity.pickTime()
        val accept = activity.summary<CheckBox>(R.id.cb_accept)
        val texts = Screens.texts(activity)
        listOf("Rose Beauty Studio", "12 Tverskaya St.", "Women's haircut", "Maria Ivanova", "2 500 ₽").forEach { assertTrue(it, it in texts) }
        assertEquals(View.VISIBLE, accept.visibility)
        accept.isChecked = true
        activity.summary<View>(R.id.btn_payment).performClick()
        Screens.waitFor("booked") { activity.isFinishing }
        assertEquals(221, shadowOf(activity).resultCode)
        val entries = shadowOf(activity).resultIntent.getParcelableArrayListExtra("super", Entry::class.java)!!
        val stored = server.rows("appointments").single()
        assertEquals(stored.get("id").asLong, entries.single().id)
        assertEquals(101, stored.get("workerId").asInt)
        assertEquals(1, stored.get("userId").asInt)
        assertEquals("Maria Ivanova", entries.single().workerName)
    }
}
