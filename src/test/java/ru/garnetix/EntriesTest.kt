/*
 * Drives the appointments tab of the main activity under Robolectric against a stub backend:
 * upcoming and past lists, paging, hiding, cancelling, moving, repeating, rating, contacting and
 * the sign-in gate. Before each test a server user and the stored preferences get the same token,
 * but the activity is built later by launch, so tests can change rows or the token first. The
 * entries page holds a pager with an upcoming and a past tab; helpers find the tab fragment,
 * scroll rows into view and read or tap their views. Dialogs are answered through Robolectric's
 * shadows, and results come back through onActivityResult or fragment results.
 */
package ru.garnetix

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import ru.garnetix.feature_reviews.add_review.list.ReviewsListFragment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import ru.garnetix.activity.EntryActivity
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.core.setFragmentResultToAll
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.Service
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.utils.DateUtil
import ru.garnetix.databinding.FragmentLoginRegistrationBinding
import ru.garnetix.feature_reviews.add_review.match.MatchBottomDialog
import ru.garnetix.feature_reviews.add_review.review.AddReviewDialog
import ru.garnetix.legacy.dialog.CallDialog
import ru.garnetix.legacy.fragment.groupService.entryTime.GroupServiceEntryTimeFragment
import ru.garnetix.module.auth.LoginRegistrationDialog
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.NavigationFragment
import ru.garnetix.module.navigation.entry.AbsEntries
import ru.garnetix.module.navigation.entry.EntriesFragment
import ru.garnetix.module.navigation.entry.FutureEntries
import ru.garnetix.module.navigation.entry.PastEntries
import ru.garnetix.module.navigation.more.chat.ChatContainer
import ru.garnetix.stubs.StubServer
import java.time.LocalDateTime
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class EntriesTest {

    private lateinit var server: StubServer
    private lateinit var activity: GarnetixActivity

    @Before
    fun signIn() {
        server = Backend.start()
        // Server user 1 and the stored preferences share the token, which makes the app signed in;
        // tests that need another session overwrite the stored token before launch.
        server.find("users", 1).addProperty("token", "t1")
        PreferencesImpl.instance.token = "t1"
    }

    /**
     * The navigation fragment's container holds a BaseAppFragment for the selected tab, which has
     * its own container for the page on top.
     */
    private fun container() = (activity.supportFragmentManager.findFragmentByTag("navigation") as NavigationFragment)
        .childFragmentManager.findFragmentById(R.id.fragment_container) as BaseAppFragment

    private fun top() = container().childFragmentManager.findFragmentById(R.id.fragment_container)

    private fun page() = top() as EntriesFragment

    /**
     * Tab fragments live in the entries page's child manager; single() throws if the pager has not
     * created the wanted tab yet or holds more than one.
     */
    private inline fun <reified T : AbsEntries> tab(): T = page().childFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * Both tabs use the same list id, so this serves upcoming and past alike.
     */
    private fun AbsEntries.list() = requireView().findViewById<RecyclerView>(R.id.future_visit_list)

    /** Opens the entries tab ([past]: its second page) and waits for the list. */
    private fun launch() {
        // Built here, not in @Before, so each test can change the server or the token beforehand.
        activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        Screens.idle()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_entries
        Screens.idle()
    }

    private fun open(past: Boolean = false): RecyclerView {
        launch()
        // Pager page 1 is the past tab; page 0, the default, is upcoming.
        if (past) page().requireView().findViewById<ViewPager>(R.id.pager).currentItem = 1
        Screens.idle()
        val tab: AbsEntries = if (past) tab<PastEntries>() else tab<FutureEntries>()
        // Ends on either rows or the visible empty message, so empty tabs pass too.
        Screens.waitFor("the entries") { tab.list().adapter!!.itemCount > 0 || tab.requireView().findViewById<View>(R.id.no_entries).isVisible }
        return tab.list()
    }

    /**
     * Scrolls first because only bound rows have view holders; scrolling to the last loaded row
     * also loads the next page.
     */
    private fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        Screens.idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    private fun RecyclerView.tap(position: Int, id: Int) {
        row(position).findViewById<View>(id).performClick()
        Screens.idle()
    }

    /**
     * Company names of every row the adapter holds, each scrolled into view in turn.
     */
    private fun RecyclerView.companies() = (0 until adapter!!.itemCount).map { text(it, R.id.company_name) }

    /**
     * Presses the positive button of the newest dialog, which must be an AppCompat AlertDialog,
     * then lets the work run.
     */
    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle()
    }

    /**
     * Puts 'T' in place of the space so LocalDateTime parses the server's timestamp as ISO, then
     * takes epoch millis in the device zone, so the expected text goes through DateUtil just like
     * the row's.
     */
    private fun millis(time: String) = LocalDateTime.parse(time.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    /**
     * Ids of server appointments not flagged hidden, split by id: above 1000 counts as upcoming
     * (archive 0), the rest as past. After clearing the archive, shownIds(1) is empty and
     * shownIds(0) is [1001, 1002].
     */
    private fun shownIds(archive: Int) = server.rows("appointments").filter { !it.has("hidden") }
        .map { it.get("id").asLong }.filter { (it > 1000) == (archive == 0) }

    @Test
    fun upcomingComePageByPage() {
        // Twenty-one more upcoming appointments for company 2 join the two already on the server,
        // 23 in all.
        for (i in 1..21) server.insert("appointments", StubServer.obj("id", 2000 + i, "userId", 1, "companyId", 2, "workerId", 201,
            "services", com.google.gson.JsonParser.parseString("[{\"id\": 22, \"cost\": 800, \"time\": 30}]"),
            "timeBegin", "2031-01-%02d 10:00:00".format(i), "duration", 30, "type", "service", "archive", false))
        val list = open()
        // The first page stops at 20 of the 23.
        assertEquals(20, list.adapter!!.itemCount)
        // latest first
        assertEquals("Blue Barbershop", list.text(0, R.id.company_name))
        // Latest first, so row 0 is the 21st inserted appointment.
        assertEquals(DateUtil.createUIDate(millis("2031-01-21 10:00:00")), list.text(0, R.id.date))
        list.row(19)
        // Scrolling to row 19, the last of the first page, loads the remaining three: 20 + 3 = 23.
        Screens.waitFor("the second page") { list.adapter!!.itemCount == 23 }
        // The two pre-existing, earlier appointments come last, 1002 then 1001.
        assertEquals(listOf("Green Nails", "Rose Beauty Studio"), list.companies().takeLast(2))
        // Row 22 is appointment 1001; its services, worker, price and promo code are read off the
        // row.
        assertEquals(listOf("Women's haircut", "Maria Ivanova", "2 500 ₽", "Promo code: SPRING10"),
            listOf(R.id.services, R.id.worker_name, R.id.price, R.id.promocode).map { list.text(22, it) })
    }

    @Test
    fun noUpcomingShowTheMessageWhoseButtonOpensTheCatalog() {
        // Removing both upcoming appointments leaves the tab empty.
        server.remove("appointments", 1001)
        server.remove("appointments", 1002)
        open()
        val view = tab<FutureEntries>().requireView()
        val empty = view.findViewById<View>(R.id.no_entries)
        assertTrue(empty.isVisible)
        assertTrue(Screens.texts(empty).contains("You have no appointments here yet"))
        empty.findViewById<View>(R.id.catalog_button).performClick()
        Screens.idle()
        // The catalog button switches the bottom navigation to the catalog tab.
        assertEquals(R.id.nav_catalog, activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId)
    }

    @Test
    fun pastAreListedHiddenAndCleared() {
        // The past tab lists four rows, oldest first.
        val list = open(past = true)
        // oldest first; past rows offer to hide, again and rate, not to move
        assertEquals(listOf("Rose Beauty Studio", "Blue Barbershop", "Green Nails", "Rose Beauty Studio"), list.companies())
        // On a past row the cancel button reads "Hide" and the move button is gone.
        assertEquals("Hide", list.text(1, R.id.cancel_button))
        assertFalse(list.row(1).findViewById<View>(R.id.move_button).isVisible)
        list.tap(1, R.id.cancel_button)
        confirm()
        // Hiding drops the row from the list (4 to 3) and flags appointment 2 hidden on the server
        // rather than deleting it.
        Screens.waitFor("hidden") { list.adapter!!.itemCount == 3 }
        assertTrue(server.find("appointments", 2).get("hidden").asBoolean)
        assertEquals(listOf("Rose Beauty Studio", "Green Nails", "Rose Beauty Studio"), list.companies())
        // Clearing runs from the toolbar menu and asks for confirmation, as hiding does.
        activity.toolbar!!.menu.performIdentifierAction(R.id.clear_archive, 0)
        Screens.idle()
        confirm()
        Screens.waitFor("cleared") { list.adapter!!.itemCount == 0 }
        assertEquals(emptyList<Long>(), shownIds(1))
        // Clearing touches only past appointments: none stays shown, while upcoming 1001 and 1002
        // remain.
        assertEquals(listOf(1001L, 1002L), shownIds(0))
        assertTrue(tab<PastEntries>().requireView().findViewById<View>(R.id.no_entries).isVisible)
    }

    @Test
    fun cancellingAnEntryWithARuleAsksThroughTheRuleDialog() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before the list opens, so the cancel runs with calendar access.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR)
        val list = open()
        // Row 1 is appointment 1001; an entry with a cancellation rule shows the rule dialog
        // before the confirm prompt.
        list.tap(1, R.id.cancel_button)
        val rule = tab<FutureEntries>().childFragmentManager.findFragmentByTag("RuleDialog")!!.requireView()
        assertEquals("Free of charge up to 24 hours before the visit.", rule.findViewById<TextView>(R.id.tv_message).text.toString())
        rule.findViewById<TextView>(R.id.btn_change_appointment).run {
            assertEquals("Cancel the appointment", text.toString())
            performClick()
        }
        Screens.idle()
        // The confirm prompt names the company and the appointment's start as DateUtil formats it.
        assertEquals("Cancel your appointment at Rose Beauty Studio on ${DateUtil.createUIDate(millis("2030-03-12 14:00:00"))}?",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        confirm()
        // The cancelled row leaves the list at once, and the server row is gone.
        Screens.waitFor("cancelled") { list.adapter!!.itemCount == 1 }
        assertNull(server.find("appointments", 1001))
        // with the calendar permissions the appointment's event goes too
        assertEquals(listOf("ru.garnetix", "entry/1001"), shadowOf(app.contentResolver).deleteStatements.single().selectionArgs.toList())
        // Only appointment 1002's row remains.
        assertEquals(listOf("Green Nails"), list.companies())
        // the server lists it no more
        tab<FutureEntries>().update()
        Screens.waitFor("reloaded") { list.adapter!!.itemCount == 1 }
    }

    /** Books in EntryActivity started with [intent], after tapping [choices], its first free time, the conditions accepted. */
    private fun book(intent: Intent, vararg choices: String): EntryActivity = Robolectric.buildActivity(EntryActivity::class.java, intent).setup().get().apply {
        choices.forEach { tap(it) }
        pickTime()
        summary<CheckBox>(R.id.cb_accept).isChecked = true
        summary<View>(R.id.btn_payment).performClick()
        // The wait ends once the activity is finishing; the moving test then hands its result
        // intent back to the main activity.
        Screens.waitFor("booked") { isFinishing }
    }

    @Test
    fun movingOpensTheBookingAndTheMovedEntryTakesTheOldOnesPlace() {
        val list = open()
        // Taps move on row 1, answers the rule dialog with its change button and returns the
        // activity started for a result, so the move can be repeated after the first one lands.
        val move = {
            list.tap(1, R.id.move_button)
            tab<FutureEntries>().childFragmentManager.findFragmentByTag("RuleDialog")!!.requireView()
                .findViewById<TextView>(R.id.btn_change_appointment).run {
                    assertEquals("Move the appointment", text.toString())
                    performClick()
                }
            Screens.idle()
            shadowOf(activity).nextStartedActivityForResult
        }
        val started = move()
        // The request code and extras are what the booking receives: entry 1001, its worker,
        // company 1 and service 11.
        assertEquals(1220, started.requestCode)
        started.intent.run {
            assertEquals(EntryActivity::class.java.name, component!!.className)
            assertEquals(1001L, getLongExtra("entry_id", 0))
            assertEquals(101, getIntExtra("master_id", 0))
            assertEquals(32, getIntExtra("create_mode", 0))
            assertEquals(1, getParcelableExtra("beauty_shop", Company::class.java)!!.id)
            assertEquals(listOf(11), getParcelableArrayListExtra("services", Service::class.java)!!.map { it.id })
        }
        // The booking runs in its own EntryActivity on the same intent; its result intent is
        // handed back as RESULT_OK, as on a real return.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(book(started.intent)).resultIntent)
        Screens.idle()
        // the row shows all it did, at the new time; it is moved again and cancelled as any other
        val date = DateUtil.createUIDate(server.find("appointments", 1001).get("millisStart").asLong)
        // Row 1 keeps its company, service and worker, but its date now comes from the server's
        // new millisStart.
        assertEquals(listOf("Rose Beauty Studio", "Women's haircut", "Maria Ivanova", date),
            listOf(R.id.company_name, R.id.services, R.id.worker_name, R.id.date).map { list.text(1, it) })
        // A second move still carries company 1, so the moved row kept its company.
        assertEquals(1, move().intent.getParcelableExtra("beauty_shop", Company::class.java)!!.id)
        list.tap(1, R.id.cancel_button)
        tab<FutureEntries>().childFragmentManager.findFragmentByTag("RuleDialog")!!.requireView().findViewById<View>(R.id.btn_change_appointment).performClick()
        Screens.idle()
        // The cancel prompt uses the new time.
        assertEquals("Cancel your appointment at Rose Beauty Studio on $date?",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    /**
     * Collects semantics nodes from a view tree: a Compose root yields its whole unmerged tree, a
     * ViewGroup the nodes of all its children, any other view none.
     */
    private fun nodes(v: View): List<SemanticsNode> = if (v is ViewRootForTest) all(v.semanticsOwner.unmergedRootSemanticsNode)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { nodes(g.getChildAt(it)) } }.orEmpty()

    /**
     * Flattens a node and all its descendants, parent before children.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    @Test
    fun anAppointmentBookedInTheAppIsRepeatedAndRatedOnceOver() {
        // Books with company 1 from the app itself, which adds the new appointment as the last
        // server row.
        book(EntryActivity.getIntent(RuntimeEnvironment.getApplication(), Company(1, "Rose Beauty Studio"), 33), "Women's haircut", "Next")
        // the visit is over
        val id = server.rows("appointments").last().run {
            // The new row gets a past start and loses millisStart, so only the rewritten start
            // remains.
            addProperty("timeBegin", "2024-07-01 10:00:00")
            remove("millisStart")
            get("id").asLong
        }
        val list = open(past = true)
        // Row 4 is that appointment, after the four seeded past rows in oldest-first order.
        list.tap(4, R.id.repeat_button)
        Screens.waitFor("the booking") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // Repeating keeps the booking's worker.
        assertEquals(101, shadowOf(activity).nextStartedActivityForResult.intent.getIntExtra("master_id", 0))
        list.tap(4, R.id.rate_button)
        val dialog = tab<PastEntries>().childFragmentManager.findFragmentByTag("AddReviewDialog")!!.requireView()
        // The rating dialog is built with Compose; the wait lasts until more than one node accepts
        // SetProgress.
        Screens.until("the stars") { nodes(dialog).count { SemanticsActions.SetProgress in it.config } > 1 }
        // The second such node is set to 5, the rating later read back from the row.
        nodes(dialog).filter { SemanticsActions.SetProgress in it.config }[1].config[SemanticsActions.SetProgress].action!!(5f)
        Screens.until("the rating") { true }
        // The "Publish" text node itself may lack a click action, so the loop climbs parents until
        // one has OnClick; the !! throws if it runs out of parents first.
        var publish: SemanticsNode? = nodes(dialog).first { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == "Publish" } == true }
        while (SemanticsActions.OnClick !in publish!!.config) publish = publish.parent
        publish.config[SemanticsActions.OnClick].action!!()
        Screens.until("rated") { list.text(4, R.id.rate_button) == "Your rating: 5" }
        // The new review on the server points at the rewritten appointment.
        assertEquals(id, server.rows("reviews").last().getAsJsonObject("appointment").get("id").asLong)
    }

    @Test
    fun repeatingBooksAgainOrShowsTheChangedTermsFirst() {
        val list = open(past = true)
        // Row 0 repeats at once: a booking is started for a result with the old worker, company
        // and service.
        list.tap(0, R.id.repeat_button)
        Screens.waitFor("the booking") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        shadowOf(activity).nextStartedActivityForResult.run {
            assertEquals(2002, requestCode)
            assertEquals(12, intent.getIntExtra("create_mode", 0))
            assertEquals(101, intent.getIntExtra("master_id", 0))
            assertEquals(1, intent.getParcelableExtra("beauty_shop", Company::class.java)!!.id)
            assertEquals(listOf("Women's haircut"), intent.getParcelableArrayListExtra("services", Service::class.java)!!.map { it.name })
        }
        // the men's haircut costs more now
        list.tap(1, R.id.repeat_button)
        // Row 1's terms changed, so a match dialog appears and no activity is started.
        Screens.waitFor("the changed terms") { tab<PastEntries>().childFragmentManager.findFragmentByTag("MatchBottomDialog") != null }
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        // a group class is booked again from its sessions
        list.tap(3, R.id.repeat_button)
        // Row 3 is a group class; repeating opens its sessions page with the service id passed as
        // a string.
        assertEquals("14", (top() as GroupServiceEntryTimeFragment).requireArguments().getString("service_id"))
    }

    @Test
    fun ratingAVisitAndItsReviewChangingTheRow() {
        val list = open(past = true)
        // Row 2 has no rating yet.
        assertEquals("Rate the visit", list.text(2, R.id.rate_button))
        list.tap(2, R.id.rate_button)
        val visit = tab<PastEntries>().childFragmentManager.findFragmentByTag("AddReviewDialog")!!
            .requireArguments().getParcelable("VISIT", AddReviewsResponse.Visit::class.java)!!
        // The dialog's VISIT argument carries appointment 3, its company 3 and the cost 2000.
        assertEquals(listOf(3L, 3L), listOf(visit.id, visit.company.id.toLong()))
        assertEquals(2000f, visit.cost)
        // a rated visit opens its review; a review deleted while another screen is on top resets the row
        assertEquals("Your rating: 5", list.text(0, R.id.rate_button))
        // Row 0, rated 5, opens the review list for entry 1 instead of the dialog.
        list.tap(0, R.id.rate_button)
        Screens.waitFor("its review") { top() is ReviewsListFragment }
        assertEquals(1L, top()!!.requireArguments().getLong("entry_id"))
        // The delete result is set while the review list covers the tab, so the row must pick it
        // up on the way back.
        activity.supportFragmentManager.setFragmentResult("DELETE_RESULT", bundleOf("entry_id" to 1L))
        container().popBackStack()
        Screens.idle()
        // The tab's list is looked up again after returning, and row 0 reads as unrated.
        val again = tab<PastEntries>().list()
        assertEquals("Rate the visit", again.text(0, R.id.rate_button))
        // A saved review for entry 3 with rating 4 changes row 2's label.
        activity.supportFragmentManager.setFragmentResultToAll("SAVE_REVIEW_SIGNAL", bundleOf("entry_id" to 3L, "reviews" to ReviewV2(rating = 4)))
        Screens.idle()
        assertEquals("Your rating: 4", again.text(2, R.id.rate_button))
    }

    @Test
    fun contactingTheCompanyByChatAndByPhone() {
        val list = open()
        // Row 1's contact button opens a popup menu; its listener is called directly with the chat
        // item.
        list.tap(1, R.id.contact_button)
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(R.id.chat)) }
        Screens.waitFor("the chat") { top() is ChatContainer }
        val chat = (top() as ChatContainer).requireView()
        // The chat shows the company's earlier message once loaded, and the toolbar shows the
        // company's name.
        Screens.waitFor("its messages") { "Hello, Anna! We are waiting for you." in Screens.texts(chat) }
        assertEquals("Rose Beauty Studio", activity.supportActionBar!!.title)
        chat.findViewById<TextView>(R.id.message_field).text = "See you on Tuesday"
        chat.findViewById<View>(R.id.send_button).performClick()
        // Sending adds the message below the earlier one, clears the field and stores the text on
        // the server.
        Screens.waitFor("sent") { Screens.texts(chat.findViewById(R.id.messages)).size == 2 }
        assertEquals("", chat.findViewById<TextView>(R.id.message_field).text.toString())
        assertEquals(listOf("Hello, Anna! We are waiting for you.", "See you on Tuesday"), Screens.texts(chat.findViewById(R.id.messages)))
        assertEquals("See you on Tuesday", server.rows("messages").last().get("text").asString)
        container().popBackStack()
        Screens.idle()
        val again = tab<FutureEntries>().list()
        again.tap(1, R.id.contact_button)
        // Back on the list, the popup's phone item opens the call dialog; confirming starts a dial
        // intent with the company's number.
        ShadowPopupMenu.getLatestPopupMenu().let { shadowOf(it).onMenuItemClickListener.onMenuItemClick(it.menu.findItem(R.id.phone)) }
        Screens.idle()
        assertTrue(tab<FutureEntries>().childFragmentManager.findFragmentByTag("CallDialog") is CallDialog)
        confirm()
        shadowOf(activity).nextStartedActivity.run {
            assertEquals(Intent.ACTION_DIAL, action)
            assertEquals("tel:+74951002030", data.toString())
        }
    }

    @Test
    fun theConditionsThePromoCodeAndTheCompanyPage() {
        val list = open()
        list.tap(1, R.id.conditions_button)
        // Returns the conditions text of the dialog with the given tag in the upcoming tab, or
        // null while that dialog or its view is missing, so the wait can poll it.
        val conditions = { tag: String -> tab<FutureEntries>().childFragmentManager.findFragmentByTag(tag)?.view?.findViewById<TextView>(R.id.tv_conditions)?.text?.toString() }
        Screens.waitFor("the conditions") { !conditions("ConditionsBottomDialog").isNullOrEmpty() }
        // Row 1's booking terms: a heading, a blank line, then the rule.
        assertEquals("Booking terms\n\nCancel or move free of charge up to 24 hours before the visit.", conditions("ConditionsBottomDialog"))
        list.tap(1, R.id.promocode)
        // The promo code shows its own terms in a separate dialog that uses the same text view id.
        assertEquals("10% off every service of Rose Beauty Studio until the end of May.", conditions("PromocodeConditionsDialog"))
        // an entry without conditions or promo code shows neither
        assertFalse(list.row(0).findViewById<View>(R.id.conditions_button).isVisible || list.row(0).findViewById<View>(R.id.promocode).isVisible)
        // Tapping the company name opens the company page for company 1.
        list.tap(1, R.id.company_name)
        val company = top() as CompanyContainer
        assertEquals(1, company.requireArguments().getInt("bsID"))
        assertEquals("Rose Beauty Studio", company.requireArguments().getString("title"))
    }

    @Test
    fun signedOutTheTabAsksToSignIn() {
        // An empty stored token counts as signed out.
        PreferencesImpl.instance.token = ""
        launch()
        val view = page().requireView()
        // Signed out, the page shows the auth layout instead of the entries.
        assertTrue(view.findViewById<View>(R.id.auth_layout).isVisible && !view.findViewById<View>(R.id.entries_layout).isVisible)
        assertTrue("Sign in to see your appointments" in Screens.texts(view))
        view.findViewById<View>(R.id.sign_in_button).performClick()
        Screens.idle()
        val dialog = page().childFragmentManager.findFragmentByTag("LoginRegistrationDialog") as LoginRegistrationDialog
        FragmentLoginRegistrationBinding.bind(dialog.requireView()).run {
            email.setText("anna@example.com")
            etPassword.setText("secret1")
            registrationButton.performClick()
        }
        // After sign-in the entries layout comes back with both upcoming rows.
        Screens.waitFor("the entries") { view.findViewById<View>(R.id.entries_layout).isVisible && tab<FutureEntries>().list().adapter!!.itemCount == 2 }
        assertFalse(view.findViewById<View>(R.id.auth_layout).isVisible)
    }

    // ---- the rules ----

    @Test
    fun newEntriesFromABookingAreSortedInAndNotRepeated() {
        val list = open()
        // Appointment 3001 is new, while 1002 is already listed.
        val new = Entry(3001, Company(2, "Blue Barbershop"), timeBegin = "2030-03-15 09:00:00")
        val known = Entry(1002, Company(3, "Green Nails"), timeBegin = "2030-03-20 11:00:00")
        // The booking's result goes straight to the activity with its request code, result code
        // and the entries under "super".
        activity.onActivityResult(2002, 221, Intent().putParcelableArrayListExtra("super", arrayListOf(new, known)))
        Screens.idle()
        // The new entry is placed between the two existing ones by time, latest first, and 1002 is
        // not added twice.
        assertEquals(listOf("Green Nails", "Blue Barbershop", "Rose Beauty Studio"), list.companies())
    }

    @Test
    fun theRuleDialogHidesWhatTheEntryLacksAndARefusedCancelKeepsTheRow() {
        // Appointment 1001 loses its cancel flag and its confirmation text; 1002 loses only its
        // cancel flag.
        server.find("appointments", 1001).run {
            addProperty("showCancel", false)
            add("confirmationText", null)
        }
        server.find("appointments", 1002).addProperty("showCancel", false)
        val list = open()
        list.tap(1, R.id.cancel_button)
        val rule = tab<FutureEntries>().childFragmentManager.findFragmentByTag("RuleDialog")!!.requireView()
        // Without them, the rule dialog hides the change button, the message and its separator.
        assertFalse(listOf(R.id.btn_change_appointment, R.id.tv_message, R.id.tv_message_separator).any { rule.findViewById<View>(it).isVisible })
        // The dialog's own cancel button closes it and keeps the row.
        rule.findViewById<View>(R.id.btn_cancel).performClick()
        Screens.idle()
        // without a rule the cancel is asked at once; the server refuses it here
        list.tap(0, R.id.cancel_button)
        // Row 0 is appointment 1002.
        confirm()
        Screens.waitFor("refused") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("This appointment can no longer be cancelled", ShadowToast.getTextOfLatestToast())
        // The refused cancel leaves both rows in the list and on the server.
        assertEquals(2, list.adapter!!.itemCount)
        assertTrue(server.find("appointments", 1002) != null)
    }

    @Test
    fun aSessionTheServerDoesNotKnowShowsTheSignIn() {
        // A token the server does not know.
        PreferencesImpl.instance.token = "stale"
        launch()
        // The page falls back to the sign-in layout once the server turns the session down.
        Screens.waitFor("the sign-in") { page().requireView().findViewById<View>(R.id.auth_layout).isVisible }
        assertFalse(page().requireView().findViewById<View>(R.id.entries_layout).isVisible)
    }
}
