/*
 * Drives the company screens end to end under Robolectric against a stub server that
 * Backend.start() creates fresh for each test. A test either signs in or stays a guest, builds
 * GarnetixActivity, and opens a company from the catalog. It then reaches the page through a chain
 * of nested fragment managers: navigation, tab, company container, top fragment. Screens are read
 * and tapped by their visible text, in the activity window and in the latest dialog while it
 * shows. Every tap is followed by Screens.idle, so the next query sees the screen the tap
 * produced.
 */
package ru.garnetix

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.City
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Service
import ru.garnetix.common.entity.company.CompanyInfo
import ru.garnetix.legacy.fragment.groupService.entryTime.GroupServiceEntryTimeFragment
import ru.garnetix.legacy.fragment.groupService.groupServices.GroupServicesFragment
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.company.CompanyFragmentV2
import ru.garnetix.module.company.CreateAppointmentDialog
import ru.garnetix.module.navigation.NavigationFragment
import ru.garnetix.module.service.ServiceDescriptionFragment
import ru.garnetix.module.worker.WorkerContainer
import ru.garnetix.stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class CompanyTest {

    /**
     * Replaced before every test, so rows added or removed by one test do not carry into the next.
     */
    private lateinit var server: StubServer
    /**
     * Assigned only by open or by a test that builds the activity itself; helpers that read it
     * before then throw UninitializedPropertyAccessException.
     */
    private lateinit var activity: GarnetixActivity

    @Before
    fun start() {
        server = Backend.start()
        // The repository's city is set before any activity is built, so the first catalog and
        // dashboard requests already see it.
        RepositoryImpl.instance.city = City(1)
    }

    private fun signIn() {
        // The same token goes on stub user 1 and into the preferences; tests that need a user call
        // this before building the activity.
        server.find("users", 1).addProperty("token", "t7")
        PreferencesImpl.instance.token = "t7"
    }

    /** What the screen shows: the activity, and the sheet on top of it while it shows. */
    private fun roots() = listOfNotNull(activity.window.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)

    /**
     * Texts of the activity come first and the sheet's come last, because roots lists them in that
     * order.
     */
    private fun texts() = roots().flatMap { Screens.texts(it) }

    /**
     * A text matches by prefix, so a row whose text is longer than the query still counts;
     * lastOrNull prefers the sheet over the screen beneath it while both hold a match.
     */
    private fun find(text: String) =
        roots().flatMap { views(it) }.filterIsInstance<TextView>().lastOrNull { it.isShown && it.text.toString().startsWith(text) }

    /** Taps the line that starts with [text] (the nearest view above it that takes taps). */
    private fun tap(text: String) {
        Screens.waitFor(text) { find(text) != null }
        var view: View = find(text)!!
        // The climb ends in a cast failure if no ancestor up to the window root has a click
        // listener.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        Screens.idle()
    }

    /**
     * The fragment the selected tab currently shows; the !! throws when the tab has none.
     */
    private fun tab() = (activity.supportFragmentManager.findFragmentByTag("navigation") as NavigationFragment)
        .childFragmentManager.findFragmentById(R.id.fragment_container)!!

    /**
     * Valid only after a company was opened; on any other tab the cast throws ClassCastException.
     */
    private fun container() = tab().childFragmentManager.findFragmentById(R.id.fragment_container) as CompanyContainer

    private fun top() = container().childFragmentManager.findFragmentById(R.id.fragment_container)!!

    /** Opens the company [name] from the catalog and waits for its page. */
    private fun open(name: String, address: String): CompanyFragmentV2 {
        activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_catalog
        // The list is looked up again on every call rather than kept, so each read sees the
        // RecyclerView shown at that moment.
        val list = { views(activity.window.decorView).filterIsInstance<RecyclerView>().first { it.isShown } }
        Screens.waitFor("the catalog") { list().adapter!!.itemCount > 0 }
        // Scrolls one row at a time until the name is on screen; once it is found, the remaining
        // rounds do nothing. For example, a match at row 4 stops the scrolling after position 4.
        for (row in 0 until list().adapter!!.itemCount) if (find(name) == null) list().scrollToPosition(row).also { Screens.idle() }
        tap(name)
        // The address appears only once the page has loaded, so the returned fragment has data.
        Screens.waitFor("the page") { address in texts() }
        return top() as CompanyFragmentV2
    }

    @Test
    fun goingBackBeforeThePageHasComeInLeavesTheCatalogWorking() {
        open("Rose Beauty Studio", "12 Tverskaya St.")
        activity.onBackPressedDispatcher.onBackPressed()
        // what would stop the app: a coroutine's failure goes to the thread's handler
        val crashes = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        // Catches what reaches the thread's handler instead of letting it end the run; the old
        // handler is put back in finally, even when an assertion fails.
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            // Two rounds, so the second open and close runs after the first abandoned load.
            repeat(2) {
                // the server answers nothing while the test holds it
                synchronized(server) {
                    tap("Rose Beauty Studio")
                    // The page fragment already exists before any answer arrives; going back right
                    // away leaves its load unfinished.
                    assertTrue(top() is CompanyFragmentV2)
                    activity.onBackPressedDispatcher.onBackPressed()
                    Screens.idle()
                }
                Screens.waitFor("the catalog") { find("Rose Beauty Studio") != null }
            }
        } finally {
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // a failed load still shows its error, and Retry loads the page
        val company = server.find("companies", 1)
        server.remove("companies", 1)
        tap("Rose Beauty Studio")
        Screens.waitFor("the error") { find("Retry") != null }
        server.insert("companies", company)
        tap("Retry")
        Screens.waitFor("the page and its reviews") { "12 Tverskaya St." in texts() && "7 ratings" in texts() }
    }

    /** The choices of the booking sheet, once it shows them. */
    private fun choices(): List<String> {
        // Waits for the first option of the sheet; the returned texts also hold the page beneath
        // it.
        Screens.waitFor("the choices") { find("By services") != null }
        return texts()
    }

    @Test
    fun aCompanyFromTheCatalogShowsItsPage() {
        open("Rose Beauty Studio", "12 Tverskaya St.")
        // Only the first five texts are compared, so whatever the page lists below the Book button
        // does not affect the result.
        assertEquals(listOf("Rose Beauty Studio", "12 Tverskaya St.", "4.8", "Add to favourites", "Book"),
            Screens.texts(top().requireView()).take(5))
        assertEquals("Rose Beauty Studio", activity.toolbar?.title.toString())
    }

    @Test
    fun theBookButtonOffersTheWaysToBookAndEachOpensItsFlow() {
        signIn()
        open("Rose Beauty Studio", "12 Tverskaya St.")
        tap("Book")
        assertTrue(choices().containsAll(listOf("By services", "By specialist", "Group classes", "Cancel")))
        // Each choice is paired with the create_mode value its started activity must carry.
        for ((choice, mode) in listOf("By services" to 33, "By specialist" to 22)) {
            tap(choice)
            // Reading the next started activity consumes it, so each round sees only the activity
            // its own tap started.
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(2002, started.requestCode)
            assertEquals(mode, started.intent.getIntExtra("create_mode", 0))
            assertEquals(1, (started.intent.getParcelableExtra<Company>("beauty_shop"))!!.id)
            // The sheet must be gone after a choice; tapping Book again reopens it for the next
            // round.
            assertTrue(container().childFragmentManager.findFragmentByTag("CreateAppointmentDialog") == null)
            tap("Book")
        }
        tap("Group classes")
        // Group classes stay inside the company container instead of starting another activity.
        assertTrue(top() is GroupServicesFragment)
    }

    @Test
    fun aGroupSessionIsPickedAndBooked() {
        signIn()
        open("Rose Beauty Studio", "12 Tverskaya St.")
        tap("Book")
        tap("Group classes")
        Screens.waitFor("the classes") { find("Morning yoga") != null }
        tap("Styling workshop")
        assertTrue(top() is GroupServiceEntryTimeFragment)
        Screens.waitFor("the sessions") { find("Three everyday") != null }
        // The first session with exactly one free place; booking it is expected to leave exactly
        // one booked row and one booked appointment.
        val first = texts().first { it.endsWith("1 of 1 places free") }
        tap(first)
        Screens.waitFor("the booking") { texts().any { it.endsWith("You are booked") } }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You are booked for"))
        // single() fails if the booking wrote none or more than one group appointment.
        val booked = server.rows("appointments") { StubServer.str(it, "type") == "group" && it.has("groupId") }.single()
        assertEquals(listOf(52L, 1L), listOf(booked.get("groupId").asLong, booked.get("userId").asLong))
        assertEquals(1, texts().count { it.endsWith("You are booked") })
    }

    @Test
    fun theSpecialistAndTheServiceOfAReview() {
        // A duration of 65 minutes is expected to show as "1:05", next to the untouched service's
        // "2:00".
        server.find("services", 11).addProperty("time", 65)
        open("Rose Beauty Studio", "12 Tverskaya St.")
        // as the reviews block's listeners open them
        container().replaceFragment(WorkerContainer.newInstance(Company(1), 101))
        Screens.waitFor("the specialist") { find("Maria Ivanova") != null }
        val worker = Screens.texts(top().requireView())
        assertEquals(listOf("Maria Ivanova", "Stylist", "Services", "Women's haircut  2 500 ₽, 1:05", "Hair colouring  5 000 ₽, 2:00"), worker)
        container().replaceFragment(ServiceDescriptionFragment.newInstance(Company(1), "₽", 12, null))
        Screens.waitFor("the service") { find("Colouring in") != null }
        assertEquals(listOf("Hair colouring", "5 000 ₽", "Duration 2:00", "Colouring in one or several tones, with a care mask."),
            Screens.texts(top().requireView()))
    }

    /** What the favourites block of the main tab lists. */
    private fun favorites(): List<String> {
        // The Favorites title is found only when that block is in the tree; the block itself is
        // the title's grandparent.
        val title = views(activity.window.decorView).firstOrNull { it.id == R.id.widget_title && (it as TextView).text == "Favorites" }
        // Gives an empty list while the block is absent, so the wait below keeps polling.
        return title?.let { Screens.texts(it.parent.parent as View) } ?: emptyList()
    }

    @Test
    fun aCompanyGoesToTheFavouritesAndTheMainTabListsIt() {
        signIn()
        activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        Screens.waitFor("the dashboard") { find("Premium") != null }
        tap("Rose Beauty Studio")
        tap("Add to favourites")
        Screens.waitFor("the toggle") { find("In favourites") != null }
        assertEquals(1, server.rows("favorites") { it.get("userId").asLong == 1L && it.get("companyId").asLong == 1L }.size)
        // Popping the tab's back stack leaves the company page and returns to the dashboard.
        tab().childFragmentManager.popBackStack()
        Screens.waitFor("the dashboard") { "Rose Beauty Studio" in favorites() }
        // a second tap takes it out
        tap("Rose Beauty Studio")
        tap("In favourites")
        Screens.waitFor("the toggle") { find("Add to favourites") != null }
        // The second tap must delete the row, not just stop showing it.
        assertTrue(server.rows("favorites") { it.get("companyId").asLong == 1L }.isEmpty())
    }

    @Test
    fun theTitlesDecideTheChoices() {
        signIn()
        open("Blue Barbershop", "5 Arbat St.")
        tap("Book")
        // The option labels come from the company's own titles, as "By barber" shows here.
        assertTrue("By barber" in choices())
        assertEquals(listOf(R.id.services, R.id.specialists), shownChoices())
        // a company given without its titles is loaded first; a master has no specialist to choose
        ShadowDialog.getLatestDialog().dismiss()
        // A CompanyInfo with only an id makes the sheet load the company before it can show its
        // choices.
        CreateAppointmentDialog.newInstance(CompanyInfo(3)).show(top().childFragmentManager)
        choices()
        assertEquals(listOf(R.id.services), shownChoices())
    }

    /**
     * Ids come out in view tree order, not in the order of the listOf they are tested against.
     */
    private fun shownChoices() = views(ShadowDialog.getLatestDialog().window!!.decorView)
        .filter { it.isShown && it.id in listOf(R.id.services, R.id.specialists, R.id.group_services) }.map { it.id }

    @Test
    fun aReviewsVisitIsBookedAgainOrItsErrorShown() {
        signIn()
        val page = open("Rose Beauty Studio", "12 Tverskaya St.")
        // The cost is changed after the page has loaded, so the booking must carry 2700 as its
        // cost with 2500 as oldCost.
        server.find("services", 11).addProperty("cost", 2700)
        page.repeat(1)
        // peek leaves the started activity in place for the consuming read on the next line.
        Screens.waitFor("the booking") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2002, started.requestCode)
        assertEquals(12, started.intent.getIntExtra("create_mode", 0))
        assertEquals(101, started.intent.getIntExtra("master_id", 0))
        assertEquals(1, started.intent.getParcelableExtra<Company>("beauty_shop")!!.id)
        val service = started.intent.getParcelableArrayListExtra<Service>("services")!!.single()
        assertEquals(listOf(11, 2700f, 2500f), listOf(service.id, service.cost, service.oldCost))
        // a visit of another company
        page.repeat(2)
        Screens.waitFor("the error") { ShadowToast.getTextOfLatestToast() == "Not found" }
    }
}
