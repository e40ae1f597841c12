/*
 * Checks the main tab's dashboard under Robolectric against a stub server. The tests build
 * GarnetixActivity and wait until at least one block is visible. Blocks are then found by their
 * title text: each title's grandparent is the block. Taps go to the card holding a text or to a
 * button inside it, and the tests check the fragment that ends up on top of DashboardContainer,
 * the started intents, or the server's rows. The last test builds DealsWidget alone to check when
 * its more button shows.
 */
package ru.garnetix

import android.app.Activity
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garnetix.activity.EntryActivity
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.data.preferences.PreferencesImpl
import ru.garnetix.common.entity.City
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Deal
import ru.garnetix.databinding.FragmentExamplesBinding
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.NavigationFragment
import ru.garnetix.module.navigation.dashboard.DashboardContainer
import ru.garnetix.module.navigation.dashboard.examples.ExamplesFragment
import ru.garnetix.module.navigation.dashboard.view.DealsWidget
import ru.garnetix.module.navigation.deal.DealFragment
import ru.garnetix.module.navigation.deal.DealsFragment
import ru.garnetix.stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    private lateinit var server: StubServer
    private lateinit var activity: GarnetixActivity

    @Before
    fun start() {
        server = Backend.start()
        // The default city; the hidden-block test swaps in City(2) before building the activity.
        RepositoryImpl.instance.city = City()
    }

    private fun signIn() {
        // The token is set on both sides before the activity exists; guest tests skip this.
        server.find("users", 1).addProperty("token", "anna-token")
        PreferencesImpl.instance.token = "anna-token"
    }

    /** Starts the app on its main tab and waits for the dashboard's answer. */
    private fun open() {
        activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        // Waiting for any visible block means the dashboard's answer has arrived, whether it is
        // data or empty.
        Screens.waitFor("the dashboard") { blocks().values.any { it.isVisible } }
    }

    /**
     * Valid only while the main tab is selected; the cast throws ClassCastException otherwise.
     */
    private fun container() = (activity.supportFragmentManager.findFragmentByTag("navigation") as NavigationFragment)
        .childFragmentManager.findFragmentById(R.id.fragment_container) as DashboardContainer

    private fun top() = container().childFragmentManager.findFragmentById(R.id.fragment_container)!!

    /**
     * Pre-order walk: the view itself, then each child's subtree in child order.
     */
    private fun View.all(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    /** The dashboard's blocks by their titles. */
    private fun blocks() = top().requireView().all().filter { it.id == R.id.widget_title }
        .associate { (it as TextView).text.toString() to it.parent.parent as View }

    /**
     * Only the block view's own visibility counts, not that of its ancestors.
     */
    private fun visible() = blocks().filterValues { it.isVisible }.keys.toList()

    /**
     * getValue throws NoSuchElementException when no block has that title.
     */
    private fun block(title: String) = blocks().getValue(title)

    /**
     * Unlike a prefix match, the text must be equal, and first throws when nothing matches.
     */
    private fun View.withText(text: String) = all().first { it is TextView && it.text.toString() == text }

    /** The card that holds [text]: the nearest view above it that takes taps. */
    private fun View.card(text: String): View {
        var view = withText(text)
        while (!view.hasOnClickListeners()) view = view.parent as View
        return view
    }

    @Test
    fun eachBlockShowsTheServersData() {
        signIn()
        open()
        assertEquals(listOf("Favorites", "Premium", "Deals", "New companies", "Examples of work"), visible())
        assertEquals(listOf("Favorites", "1", "Blue Barbershop", "5 Arbat St."), Screens.texts(block("Favorites")))
        assertEquals(listOf("Premium", "2", "Rose Beauty Studio", "12 Tverskaya St.", "Book", "Amber Spa", "3 Petrovka St.", "Book"),
            Screens.texts(block("Premium")))
        val deals = Screens.texts(block("Deals"))
        assertTrue(deals.toString(), deals.containsAll(listOf("12", "Nails for two", "-55%", "Green Nails", "All deals")))
        val newest = Screens.texts(block("New companies"))
        // Keeps the company names: a name has a space but no period, so "5 Arbat St." is dropped
        // for its period and "12" for having no space.
        assertEquals(listOf("Volga Hair", "Amber Spa", "Green Nails", "Blue Barbershop", "Rose Beauty Studio"),
            newest.filter { it.contains(' ') && !it.contains('.') && it != "New companies" })
        assertEquals(listOf("Examples of work", "See the examples"), Screens.texts(block("Examples of work")))
    }

    @Test
    fun aBlockWithNothingToShowIsHidden() {
        RepositoryImpl.instance.city = City(2)
        open()
        // In City(2) every block but New companies has no data and is hidden.
        assertEquals(listOf("New companies"), visible())
        assertTrue("Volga Hair" in Screens.texts(block("New companies")))
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryLoads() {
        val company = server.find("companies", 3)
        // The row is kept so the same company can be reinserted before Retry.
        server.remove("companies", 3)
        activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        Screens.waitFor("the error") { "Not found" in Screens.texts(top().requireView()) }
        server.insert("companies", company)
        top().requireView().withText("Retry").performClick()
        Screens.waitFor("the dashboard") { visible().isNotEmpty() }
        assertTrue("Not found" !in Screens.texts(top().requireView()))
    }

    @Test
    fun aCompanyOpensItsPage() {
        open()
        block("Premium").card("Amber Spa").performClick()
        Screens.idle()
        val company = top() as CompanyContainer
        // The company is handed over through arguments, read here as bsID 4 and the title.
        assertEquals(4, company.requireArguments().getInt("bsID"))
        assertEquals("Amber Spa", company.requireArguments().getString("title"))
    }

    @Test
    fun aDealOpensItsPage() {
        open()
        block("Deals").card("Nails for two").performClick()
        Screens.idle()
        assertEquals(12, (top() as DealFragment).requireArguments().getInt("discount_id"))
    }

    @Test
    fun moreOpensAllDeals() {
        open()
        block("Deals").withText("All deals").performClick()
        Screens.idle()
        // bsID 0 is what "All deals" passes.
        assertEquals(0, (top() as DealsFragment).requireArguments().getInt("bsID"))
    }

    @Test
    fun examplesOpenTheirScreen() {
        open()
        block("Examples of work").withText("See the examples").performClick()
        Screens.idle()
        // Binds to the view that is already inflated, so the waits below read the live screen.
        val examples = FragmentExamplesBinding.bind((top() as ExamplesFragment).requireView())
        Screens.waitFor("the examples") { examples.rvExamples.adapter!!.itemCount > 0 }
        assertEquals(listOf("French manicure", "Balayage"), Screens.texts(examples.root))
        // with none, the screen says so
        server.table("examples").remove(1)
        server.table("examples").remove(0)
        (top() as ExamplesFragment).onReloadView()
        Screens.waitFor("no examples") { examples.messageView.isVisible }
        assertEquals(listOf("No examples yet", "The companies have not shown their work here yet."), Screens.texts(examples.root))
    }

    @Test
    fun aDealOrAPremiumCompanyIsBooked() {
        signIn()
        open()
        block("Deals").card("Nails for two").findViewById<View>(R.id.record_button).performClick()
        // A deal card's button starts an activity for a result, with the deal and its company as
        // extras.
        shadowOf(activity).nextStartedActivityForResult.run {
            assertEquals(2002, requestCode)
            assertEquals(12, intent.getParcelableExtra("discount", Deal::class.java)!!.id)
            assertEquals(3, intent.getParcelableExtra("beauty_shop", Company::class.java)!!.id)
        }
        block("Premium").card("Rose Beauty Studio").findViewById<View>(R.id.record_button).performClick()
        // A premium card's button starts EntryActivity as a plain start, not one for a result.
        shadowOf(activity).nextStartedActivity.run {
            assertEquals(EntryActivity::class.java.name, component!!.className)
            assertEquals(1, getParcelableExtra("beauty_shop", Company::class.java)!!.id)
            assertEquals(33, getIntExtra("create_mode", 0))
        }
    }

    @Test
    fun aCompanyFromItsPageTogglesInTheFavorites() {
        signIn()
        open()
        val green = Intent().putExtra("beauty_shop", Company(3, "Green Nails"))
        // The first result adds Green Nails, so the block's count goes from 1 to 2.
        activity.onActivityResult(2222, Activity.RESULT_OK, green)
        Screens.idle()
        assertEquals(listOf("Favorites", "2", "Blue Barbershop", "5 Arbat St.", "Green Nails"), Screens.texts(block("Favorites")))
        // The same company again takes it out; the test then expects Company(2) to remove the last
        // remaining favourite, which hides the block.
        activity.onActivityResult(2222, Activity.RESULT_OK, green)
        activity.onActivityResult(2222, Activity.RESULT_OK, Intent().putExtra("beauty_shop", Company(2)))
        Screens.idle()
        assertTrue("Favorites" !in visible())
    }

    @Test
    fun theMoreButtonShowsWhileNotAllDealsAreShownOrForAllCompanies() {
        // The widget is built outside any activity, so it gets a context with the app theme.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        // The block is created before the count and the deals are set; each call builds a new
        // widget.
        fun more(count: Int, global: Boolean) = DealsWidget(context).run {
            if (global) setGlobal()
            val block = create(LinearLayout(context), listOf())
            setCount(count)
            setModel(arrayListOf(Deal(1), Deal(2)))
            block.findViewById<View>(R.id.more_button).isVisible
        }
        // Count 3 with two deals set: not all deals are shown, so the button shows. Count 2 with
        // two deals hides it unless the widget is global.
        assertTrue(more(3, false))
        assertTrue(!more(2, false))
        assertTrue(more(2, true))
    }
}
