/*
 * Robolectric tests of booking against a StubServer. Each test signs user 1 in by giving the
 * server and the preferences the same token and clears the seeded appointments. It then opens
 * EntryActivity by intent and drives it with taps, time picks and summary buttons. Results are
 * checked in the activity's result and in the server's tables: reservations hold picked times, and
 * appointments hold finished bookings. Compose sheets are driven through their semantics nodes
 * while the choreographer is paused, and the time slot view is tested alone in a plain activity.
 */
package ru.garnetix

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.provider.Settings
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.garnetix.activity.EntryActivity
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.entity.Deal
import ru.garnetix.common.entity.Service
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.view.time.DayTimeLine
import ru.garnetix.common.view.time.MultiEntryTimeView
import ru.garnetix.common.view.time.TimeChooseListener
import ru.garnetix.common.view.time.TimeDialog
import ru.garnetix.module.multientry.steps.TimeFragment
import ru.garnetix.module.multientry.summary.SuperEntrySummary
import ru.garnetix.stubs.StubServer
import java.io.Serializable
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class BookingTest {

    private lateinit var server: StubServer

    @Before
    fun signIn() {
        server = Backend.start()
        // The server's user row and the preferences get the same token, so the app's requests
        // count as user 1.
        server.find("users", 1).addProperty("token", "t1")
        PreferencesImpl.instance.token = "t1"
        // these tests count the appointments they make: none of the seeded ones stay
        server.rows("appointments").forEach { server.remove("appointments", it.get("id").asLong) }
    }

    private fun open(company: Int, mode: Int): EntryActivity {
        val row = server.find("companies", company.toLong())
        // The company name comes from the server's row, so the name in the intent matches the
        // seeded data.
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
        // Each expected text is also its assertion message, so a failure names the text that is
        // missing.
        listOf("Rose Beauty Studio", "12 Tverskaya St.", "Women's haircut", "Maria Ivanova", "2 500 ₽").forEach { assertTrue(it, it in texts) }
        // the conditions gate the one button: unchecked, nothing is booked
        assertEquals(View.VISIBLE, accept.visibility)
        // While the conditions box shows, the record button is gone and btn_payment is the only
        // way to book.
        assertEquals(View.GONE, activity.summary<View>(R.id.record_button).visibility)
        activity.summary<View>(R.id.btn_payment).performClick()
        Screens.idle()
        // Tapping with the box unchecked must leave the appointments table empty.
        assertTrue(server.rows("appointments").isEmpty())
        accept.isChecked = true
        activity.summary<View>(R.id.btn_payment).performClick()
        Screens.waitFor("booked") { activity.isFinishing }
        // The activity must finish with result code 221 and return the new entries under the super
        // key.
        assertEquals(221, shadowOf(activity).resultCode)
        val entries = shadowOf(activity).resultIntent.getParcelableArrayListExtra("super", Entry::class.java)!!
        val stored = server.rows("appointments").single()
        // The one stored row's id must match the returned entry's id.
        assertEquals(stored.get("id").asLong, entries.single().id)
        // The row must be tied to specialist 101 and to the signed-in user 1.
        assertEquals(101, stored.get("workerId").asInt)
        assertEquals(1, stored.get("userId").asInt)
        assertEquals("Maria Ivanova", entries.single().workerName)
    }

    @Test
    fun booksBySpecialistTheirServices() {
        val activity = open(1, 22)
        activity.tap("Olga Smirnova")
        Screens.waitFor("services") { activity.find("Manicure") != null }
        // Once a specialist is chosen, only their services are listed, so the haircut must be
        // missing.
        assertEquals(null, activity.find("Women's haircut"))
        activity.tap("Manicure")
        activity.tap("Next")
        activity.pickTime()
        // Its value is unused; the lookup comes before the texts are read.
        activity.summary<View>(R.id.multi_entry_list)
        assertTrue("Olga Smirnova" in Screens.texts(activity))
        // The held time is a reservation whose workerId is the chosen specialist, 102.
        assertEquals(102, server.rows("reservations").single().get("workerId").asInt)
    }

    @Test
    fun booksADealWithItsServices() {
        // A deal covering only service 22 of company 2 is added, so the list must show that
        // service and not the men's haircut.
        server.insert("deals", StubServer.obj("id", 900, "companyId", 2, "services", JsonParser.parseString("[22]")))
        val intent = EntryActivity.getDiscountIntent(RuntimeEnvironment.getApplication(), Deal(900, null, 2, "Beard week"), 0, 33, arrayListOf<Any>())
        val activity = Robolectric.buildActivity(EntryActivity::class.java, intent).setup().get()
        Screens.waitFor("services") { activity.find("Beard trim") != null }
        assertEquals(null, activity.find("Men's haircut"))
    }

    @Test
    fun booksAgainWithTheSameSpecialistAndServices() {
        val main = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        // The retry signal carries specialist 201, company 2 and one service under the keys
        // EntryActivity reads.
        main.onSignalReceived("RETRY_ENTRY_SIGNAL", Bundle().apply {
            putInt("master_id", 201)
            putParcelable("beauty_shop", Company(2, "Barber Bros"))
            putParcelableArrayList("services", arrayListOf(Service(name = "Beard trim", id = 22, time = 30)))
        })
        val started = shadowOf(main).nextStartedActivityForResult
        // The signal must start EntryActivity for a result with request code 2002; its intent is
        // then replayed in a new activity.
        assertEquals(2002, started.requestCode)
        val activity = Robolectric.buildActivity(EntryActivity::class.java, started.intent).setup().get()
        // Specialist and services come in with the intent, so the test goes straight to picking a
        // time.
        activity.pickTime()
        activity.summary<View>(R.id.multi_entry_list)
        assertTrue(listOf("Beard trim", "Ivan Petrov").all { it in Screens.texts(activity) })
    }

    @Test
    fun movesAnAppointmentToAnotherTime() {
        // The appointment starts tomorrow at 10:00. LocalDateTime prints as date T10:00; appending
        // :00 and replacing T with a space gives date 10:00:00, and millisStart is the same moment
        // in the device's zone.
        val begin = LocalDate.now().plusDays(1).atTime(10, 0)
        val millis = begin.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        server.insert("appointments", StubServer.obj("id", 50, "company", server.find("companies", 1), "services",
            JsonParser.parseString("[{\"id\": 11, \"name\": \"Women's haircut\", \"time\": 60}]"), "workerId", 101,
            "timeBegin", "$begin:00".replace('T', ' '), "millisStart", millis, "duration", 60, "userId", 1, "archive", false))
        // as the entries tab starts it
        val intent = Intent(RuntimeEnvironment.getApplication(), EntryActivity::class.java)
            .putExtra("entry_id", 50L).putExtra("master_id", 101)
            .putExtra("services", arrayListOf(Service(name = "Women's haircut", id = 11, time = 60)) as Serializable)
            .putExtra("beauty_shop", Company(1, "Rose Beauty Studio") as Parcelable).putExtra("create_mode", 32)
        val activity = Robolectric.buildActivity(EntryActivity::class.java, intent).setup().get()
        activity.pickTime()
        activity.summary<CheckBox>(R.id.cb_accept).isChecked = true
        // With these extras the action button reads Move.
        assertEquals("Move", activity.summary<TextView>(R.id.btn_conditions).text.toString())
        activity.summary<View>(R.id.btn_payment).performClick()
        Screens.waitFor("moved") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val moved = shadowOf(activity).resultIntent.getParcelableExtra("entry", Entry::class.java)!!
        val row = server.find("appointments", 50)
        assertEquals(50L, moved.id)
        // The returned timeBegin must equal the server row's value, so the row itself was updated.
        assertEquals(row.get("timeBegin").asString, moved.timeBegin)
        // The entry keeps id 50 but gets a new millisStart, and no reservation is left behind.
        assertTrue(moved.millisStart != millis && server.rows("reservations").isEmpty())
    }

    @Test
    fun theSummaryCommentsDeletesAndShowsConditionsOfEntries() {
        val activity = open(1, 33)
        activity.tap("Women's haircut")
        activity.tap("Manicure")
        activity.tap("Next")
        activity.pickTime()
        activity.pickTime()
        activity.summary<View>(R.id.multi_entry_list)
        val summary = activity.step() as SuperEntrySummary
        // Two services with two time picks hold two reservations.
        assertEquals(2, server.rows("reservations").size)
        // This is a function, so each call searches the views again and sees the cards as they are
        // now.
        val comments = { views(activity.window.decorView).filter { it.id == R.id.btn_entry_comment && it.isShown } }
        Screens.waitFor("two cards") { comments().size == 2 }
        // The second card's comment button opens DescriptionDialog in the summary's child fragment
        // manager.
        comments()[1].performClick()
        Screens.idle()
        val comment = (summary.childFragmentManager.findFragmentByTag("DescriptionDialog") as DialogFragment).dialog as AlertDialog
        // The dialog has exactly one EditText; the positive button saves what is typed.
        views(comment.window!!.decorView).filterIsInstance<EditText>().single().setText("Short hair, please")
        comment.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.idle()
        assertTrue("Short hair, please" in Screens.texts(activity))

        views(activity.window.decorView).first { it.id == R.id.btn_entry_conditions }.performClick()
        Screens.idle()
        val conditions = summary.childFragmentManager.findFragmentByTag("ConditionsBottomDialog") as DialogFragment
        // The first text of the conditions sheet must start with the booking terms heading.
        assertTrue(Screens.texts(conditions.requireView()).first().startsWith("Booking terms"))
        conditions.dismiss()

        views(activity.window.decorView).first { it.id == R.id.btn_entry_delete }.performClick()
        // Deleting the first card gives up one hold, leaving one reservation, and its service
        // leaves the screen.
        Screens.waitFor("the hold given up") { server.rows("reservations").size == 1 }
        assertEquals(null, activity.find("Women's haircut"))
        activity.summary<CheckBox>(R.id.cb_accept).isChecked = true
        activity.summary<View>(R.id.btn_payment).performClick()
        Screens.waitFor("booked") { activity.isFinishing }
        // The comment given to the second card is carried into the booked appointment.
        assertEquals("Short hair, please", server.rows("appointments").single().get("comment").asString)
    }

    /**
     * The first child of each ComposeView is its compose root; cast to ViewRootForTest, it gives
     * the semantics owner whose unmerged tree is collected.
     */
    private fun nodes(root: View): List<SemanticsNode> = views(root).filterIsInstance<ComposeView>()
        .flatMap { all((it.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode) }

    /**
     * Depth first, with each parent listed before its children.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /** As Screens.waitFor, drawing frames by the clock: an open text field blinks for ever, which idle() would follow. */
    private fun settle(what: String, condition: () -> Boolean) {
        // 500 rounds of 50 ms looper time plus 10 ms real sleep allow 25 s of clock time before
        // the AssertionError.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun appliesRefusesAndRemovesAPromoCode() {
        val activity = open(1, 33)
        activity.tap("Women's haircut")
        activity.tap("Next")
        activity.pickTime()
        val promocodeButton = activity.summary<View>(R.id.btn_promocode)
        val summary = activity.step() as SuperEntrySummary
        // With the choreographer paused, frames come only when settle moves the clock; it is
        // unpaused once the dialog is gone.
        ShadowChoreographer.setPaused(true)
        promocodeButton.performClick()
        val dialog = { summary.childFragmentManager.findFragmentByTag("PromocodeDialog") as DialogFragment? }
        // Waits until the dialog's window holds Compose nodes, meaning the sheet's content is
        // composed.
        settle("the promo code") { dialog()?.dialog?.window?.let { nodes(it.decorView).isNotEmpty() } == true }
        val sheet = dialog()!!.dialog!!.window!!.decorView
        fun apply(code: String) {
            // The field is the first node that accepts SetText, and the code replaces its whole
            // text.
            nodes(sheet).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(code))
            // A condition of true runs one 50 ms step, enough to compose the new text.
            settle("the code") { true }
            // The Apply button is the first clickable node with a descendant whose text is Apply.
            nodes(sheet).first { node ->
                SemanticsActions.OnClick in node.config && all(node).any { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == "Apply" }
            }.config[SemanticsActions.OnClick].action!!()
        }
        // ab1 has three characters, so the length message must show.
        apply("ab1")
        settle("the length rule") { "A promo code has at least 4 characters" in Screens.texts(sheet) }
        apply("nope")
        // The server refuses nope, and its message shows in the same sheet.
        settle("the server's error") { "There is no such promo code" in Screens.texts(sheet) }
        apply("spring10")
        // An accepted code closes the dialog.
        settle("applied") { dialog() == null }
        ShadowChoreographer.setPaused(false)
        Screens.waitFor("the code shown") { activity.find("SPRING10") != null }
        // The code shows upper-cased, and the reservation holds it as a promocode object.
        assertEquals("SPRING10", server.rows("reservations").single().getAsJsonObject("promocode").get("code").asString)

        activity.summary<View>(R.id.btn_details).performClick()
        Screens.idle()
        val conditions = summary.childFragmentManager.findFragmentByTag("PromocodeConditionsDialog") as DialogFragment
        assertTrue(Screens.texts(conditions.requireView()).first().startsWith("10% off"))
        conditions.dismiss()
        activity.summary<View>(R.id.btn_delete_promocode).performClick()
        // Removing the code sets the reservation's promocode to JSON null; then the code row is
        // hidden.
        Screens.waitFor("removed") { server.rows("reservations").single().get("promocode").isJsonNull }
        Screens.waitFor("the code hidden") { activity.summary<View>(R.id.ll_promocode).visibility == View.GONE }
    }

    @Test
    fun aSeededAppointmentTakesItsTime() {
        // shaped as data.json's: a start without millisStart, 10:00 to 11:30 on a working day of the specialist
        val day = LocalDate.now().plusDays(1).let { if (it.dayOfWeek == DayOfWeek.SUNDAY) it.plusDays(1) else it }
        // The 10:00 to 11:30 hold falls tomorrow, moved to Monday when tomorrow is a Sunday, and
        // belongs to specialist 301 of company 3.
        server.insert("appointments", StubServer.obj("workerId", 301, "timeBegin", "$day 10:00:00", "duration", 90))
        val activity = open(3, 33)
        activity.tap("Gel manicure")
        activity.tap("Next")
        // Day views are tagged with the ISO string of their date.
        Screens.waitFor("the day") { activity.window.decorView.findViewWithTag<View>("$day") != null }
        activity.window.decorView.findViewWithTag<View>("$day").performClick()
        // The first time shown is label 1 of the first visible DayTimeLine in that date's view.
        val firstTime = { views(activity.window.decorView).filterIsInstance<MultiEntryTimeView>().firstOrNull { it.date == "$day" }
            ?.let { views(it).filterIsInstance<DayTimeLine>().firstOrNull { l -> l.isShown }?.getLabelAt(1)?.text?.toString() } }
        Screens.waitFor("its times") { firstTime() != null }
        // With 10:00 to 11:30 taken, the first free time must start at 11:30.
        assertTrue(firstTime()!!, firstTime()!!.startsWith("11:30"))
    }

    @Test
    fun prepaymentBooksOnlyWhenPaid() {
        val activity = open(2, 33)
        activity.tap("Men's haircut")
        activity.tap("Next")
        activity.pickTime()
        // This company asks for prepayment, so the action button reads Pay.
        assertEquals("Pay", activity.summary<TextView>(R.id.btn_conditions).text.toString())
        activity.summary<CheckBox>(R.id.cb_accept).isChecked = true
        activity.summary<View>(R.id.btn_payment).performClick()
        // The first attempt has no payment and must end in a dialog, with the summary still shown
        // and no appointment.
        Screens.waitFor("the answer") { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        assertTrue("The prepayment failed" in Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView))
        assertTrue(activity.step() is SuperEntrySummary && server.rows("appointments").isEmpty())
        // the billing stand-in's row marks the held time paid: it is booked
        val hold = server.rows("reservations").single().get("id").asLong
        // record holds the reservation's id as a string.
        server.insert("payments", StubServer.obj("record", "$hold"))
        activity.summary<CheckBox>(R.id.cb_accept).isChecked = true
        activity.summary<View>(R.id.btn_payment).performClick()
        Screens.waitFor("booked") { activity.isFinishing }
        assertEquals("The prepayment succeeded", ShadowToast.getTextOfLatestToast())
        // The booked appointment takes the id of the paid reservation.
        assertEquals(hold, server.rows("appointments").single().get("id").asLong)
    }

    @Test
    fun aLostSlotGoesBackToTheTimes() {
        val activity = open(3, 33)
        activity.tap("Gel manicure")
        activity.tap("Next")
        activity.pickTime()
        // without conditions, one entry books with the record button alone
        assertEquals(View.GONE, activity.summary<View>(R.id.cb_accept).visibility)
        // expires set to 0 makes the held reservation lapse, so the booking is refused.
        server.rows("reservations").single().addProperty("expires", 0)
        activity.summary<View>(R.id.record_button).performClick()
        Screens.waitFor("back to the times") { activity.step() is TimeFragment }
        assertEquals("This time is no longer free: choose another one", ShadowToast.getTextOfLatestToast())
        // The entry's id goes back to 0 so a new time can be picked, and nothing is booked.
        assertEquals(0L, activity.multiEntries[0].entries[0].id)
        assertTrue(server.rows("appointments").isEmpty())
    }

    @Test
    fun slotsGroupByPartOfDayIn24hAndAmPm() {
        val activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        val chosen = mutableListOf<String?>()
        fun show(clock: String): List<DayTimeLine> {
            // The clock setting is written before each view is built, so the view uses that
            // format.
            Settings.System.putString(activity.contentResolver, Settings.System.TIME_12_24, clock)
            val view = MultiEntryTimeView(activity, null).apply {
                date = "2030-01-15"
                // Five groups of times: 05:30; 09:00 and 09:30; 13:00; 14:00; 19:15.
                parseDates(arrayListOf(arrayListOf("05:30"), arrayListOf("09:00", "09:30"), arrayListOf("13:00"), arrayListOf("14:00"), arrayListOf("19:15")))
                setTimeChooseListener(object : TimeChooseListener {
                    override fun onTimeChoose(date: String?, time: String?, position: Int) { chosen += time }
                })
            }
            activity.findViewById<ViewGroup>(android.R.id.content).addView(view)
            Screens.idle()
            return views(view).filterIsInstance<DayTimeLine>().filter { it.isShown }
        }
        // Reads the visible labels 1 to 6 of a line, skipping hidden or missing ones.
        val slots = { line: DayTimeLine -> (1..6).mapNotNull { line.getLabelAt(it)?.takeIf { it.isShown }?.text?.toString() } }
        val day = show("24")
        // Four lines by part of day: 05:30 is Night, the 9 o'clock times Morning, 13:00 and 14:00
        // Afternoon, 19:15 Evening.
        assertEquals(listOf("Night", "Morning", "Afternoon", "Evening"), day.map { it.label!!.text.toString() })
        // The 09:00 group shows only its first time, and the afternoon line holds two groups.
        assertEquals(listOf(listOf("05:30"), listOf("09:00"), listOf("13:00", "14:00"), listOf("19:15")), day.map(slots))
        val ampm = show("12")
        // The 12-hour format drops the leading zero, so 13:00 becomes 1:00 PM.
        assertEquals(listOf(listOf("5:30 AM"), listOf("9:00 AM"), listOf("1:00 PM", "2:00 PM"), listOf("7:15 PM")), ampm.map(slots))
        // Label 2 of the afternoon line is 2:00 PM, and the listener gets it as 14:00.
        ampm[2].getLabelAt(2)!!.performClick()
        // a slot of several times opens them in a sheet
        ampm[1].getLabelAt(1)!!.performClick()
        Screens.idle()
        val sheet = ShadowDialog.getLatestDialog() as TimeDialog
        assertEquals(listOf("9:00 AM", "9:30 AM"), Screens.texts(sheet.window!!.decorView))
        sheet.findViewById<RecyclerView>(ru.garnetix.common.R.id.rvTime)!!.getChildAt(1).performClick()
        // The sheet's second row sends 09:30, so chosen holds both taps in order, in 24-hour form.
        assertEquals(listOf("14:00", "09:30"), chosen)
    }
}
