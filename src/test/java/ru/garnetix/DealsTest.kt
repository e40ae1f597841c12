/*
 * Drives the deals tab of the main activity under Robolectric against a stub backend. It checks
 * paging, filtering, sorting, a deal's page and the actions the page starts. Each test builds a
 * fresh activity after resetting the shared repository. Screens are reached through the navigation
 * fragment's child container, where a deals wrapper hosts whichever page is on top. Helpers open
 * the tab, scroll rows into being and open a deal, holding on Screens until the asynchronous load
 * shows. Assertions compare what the views show with rows held by the stub server, which some
 * tests change before or during the run.
 */
package ru.garnetix

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.garnetix.activity.EntryActivity
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.City
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Deal
import ru.garnetix.databinding.FragmentDiscountBinding
import ru.garnetix.databinding.FragmentDiscountsBinding
import ru.garnetix.databinding.FragmentLoginRegistrationBinding
import ru.garnetix.legacy.fragment.TextFragment
import ru.garnetix.module.auth.LoginRegistrationDialog
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.NavigationFragment
import ru.garnetix.module.navigation.deal.DealFragment
import ru.garnetix.module.navigation.deal.DealsFragment
import ru.garnetix.module.navigation.deal.DealsWrapper
import ru.garnetix.module.service.ServicesFragment
import ru.garnetix.stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class DealsTest {

    /**
     * Stub backend started anew for each test; tests read, remove and reinsert its rows to check
     * what the app sent or to make a load fail.
     */
    private lateinit var server: StubServer
    private lateinit var activity: GarnetixActivity

    @Before
    fun start() {
        server = Backend.start()
        // The repository is reached through a static instance, so a sort or city set by one test
        // would carry into the next; both are reset before the activity reads them.
        RepositoryImpl.instance.selectedSort = null
        RepositoryImpl.instance.city = City()
        activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        Screens.idle()
    }

    /**
     * The activity holds the navigation fragment under the tag "navigation", and that fragment's
     * container holds the deals wrapper once the deals tab is selected; the cast throws if another
     * tab is showing.
     */
    private fun wrapper() = (activity.supportFragmentManager.findFragmentByTag("navigation") as NavigationFragment)
        .childFragmentManager.findFragmentById(R.id.fragment_container) as DealsWrapper

    /**
     * The page on top inside the wrapper: the list, a deal, a company, services or a text page,
     * depending on how far the test has navigated.
     */
    private fun top() = wrapper().childFragmentManager.findFragmentById(R.id.fragment_container)

    /** Opens the deals tab and waits for its first answer. */
    private fun openTab(): FragmentDiscountsBinding {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_discounts
        Screens.idle()
        val views = FragmentDiscountsBinding.bind((top() as DealsFragment).requireView())
        // The first answer is either rows in the adapter or the visible message, so the wait ends
        // for a filled city and for an empty one.
        Screens.waitFor("the deals") { views.discountList.adapter!!.itemCount > 0 || views.message.isVisible }
        return views
    }

    /**
     * Reads ids from the fragment's own deals list rather than from the views, so waits can
     * compare order exactly, e.g. [10, 7] after the beard filter.
     */
    private fun FragmentDiscountsBinding.ids() = (top() as DealsFragment).discounts.map { it.id }

    private fun RecyclerView.item(position: Int): View {
        // Only bound rows have view holders, so the row is scrolled in first; otherwise
        // findViewHolderForAdapterPosition returns null and the !! throws. Scrolling to the last
        // loaded row is also what pulls the next page in the paging tests.
        scrollToPosition(position)
        Screens.idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the deal at [position] of the list and waits for it. */
    private fun openDeal(views: FragmentDiscountsBinding, position: Int): FragmentDiscountBinding {
        views.discountList.item(position).performClick()
        Screens.idle()
        // After the click the top fragment must be the deal page; its layout turns visible only
        // once the deal has loaded, hence the wait.
        val deal = FragmentDiscountBinding.bind((top() as DealFragment).requireView())
        Screens.waitFor("the deal") { deal.discountLayout.isVisible }
        return deal
    }

    @Test
    fun theListComesPageByPage() {
        val views = openTab()
        // The first page holds ten deals, newest first: ids 12 down to 3.
        assertEquals((12 downTo 3).toList(), views.ids())
        assertEquals(10, views.discountList.adapter!!.itemCount)
        val texts = Screens.texts(views.discountList)
        assertTrue(texts.toString(), texts.containsAll(listOf("Nails for two", "-55%", "Green Nails", "Valid until 2027-04-30")))
        // Bringing row 9, the last of the first page, into view requests the second page, which
        // adds ids 2 and 1 for 12 rows.
        views.discountList.item(9)
        Screens.waitFor("the second page") { views.discountList.adapter!!.itemCount == 12 }
        assertEquals((12 downTo 1).toList(), views.ids())
    }

    @Test
    fun aDealShowsItsPage() {
        val views = openTab()
        val deal = openDeal(views, 0)
        val texts = Screens.texts(deal.root)
        assertTrue(texts.toString(), texts.containsAll(listOf("Nails for two", "-55%", "Valid until 2027-04-30", "3", "Nails",
            "Bring a friend: both get the discount.", "1", "Green Nails", "40 Lenina Ave.")))
        // The server's row for deal 12 holds the view count 3 once its page has opened.
        assertEquals(3, server.find("deals", 12).get("viewedCount").asInt)
        // Deal 12 has no gallery, so it shows one icon and no pager.
        assertTrue(deal.singleIcon.isVisible && !deal.discountPager.isVisible)
        // a deal with a gallery shows it as a slideshow
        wrapper().popBackStack()
        // Back on the list, its binding is taken from the fresh view before opening row 1, deal
        // 11, whose gallery replaces the single icon.
        Screens.idle()
        val gallery = openDeal(FragmentDiscountsBinding.bind((top() as DealsFragment).requireView()), 1)
        assertTrue(gallery.discountPager.isVisible && gallery.progressBar.isVisible && !gallery.singleIcon.isVisible)
        assertEquals("Deal", activity.supportActionBar!!.title)
        // the description button opens the description on its own page
        gallery.root.findViewById<View>(R.id.description_button).performClick()
        Screens.idle()
        // The text page shows only the description string.
        assertEquals(listOf("Gel manicure all week long."), Screens.texts((top() as TextFragment).requireView()))
    }

    /**
     * Looks only at attached children and casts each to TextView, so every child must be one
     * (chips are); first throws when no shown child has the text.
     */
    private fun RecyclerView.click(text: String) =
        (0 until childCount).map { getChildAt(it) as TextView }.first { it.text == text }.performClick()

    @Test
    fun categoriesAndASortReloadTheList() {
        val views = openTab()
        assertTrue(views.sortSpinner.isVisible)
        // With no stored sort the spinner shows the newest-first label.
        assertEquals("Newest first", views.sortSpinner.text.toString())
        views.rvCategories.click("Beard")
        Screens.waitFor("the beard deals") { views.ids() == listOf(10, 7) }
        views.sortSpinner.performClick()
        Screens.idle()
        // The spinner's choices sit in its own RecyclerView and are found by label, like the
        // category chips.
        views.sortSpinner.getSpinnerRecyclerView().click("Ending soon")
        // "Ending soon" reverses the two beard deals, and the choice is stored in the repository
        // as "ending", which is why start() resets it.
        Screens.waitFor("the sorted deals") { views.ids() == listOf(7, 10) }
        assertEquals("Ending soon", views.sortSpinner.text.toString())
        assertEquals("ending", RepositoryImpl.instance.selectedSort)
    }

    @Test
    fun noDealsShowTheEmptyMessage() {
        // City 2 has no deals on the stub server, so the first answer is the empty message.
        RepositoryImpl.instance.city = City(2)
        val views = openTab()
        assertTrue(views.message.isVisible && !views.discountList.isVisible)
        assertEquals(listOf("No deals here yet"), Screens.texts(views.message))
    }

    @Test
    fun theDealOpensItsCompany() {
        openDeal(openTab(), 0).companyButton.performClick()
        Screens.idle()
        val company = top() as CompanyContainer
        // The company page gets the deal's company id and title as arguments.
        assertEquals(3, company.requireArguments().getInt("bsID"))
        assertEquals("Green Nails", company.requireArguments().getString("title"))
    }

    @Test
    fun theDealShowsItsServicesAtTheDealsPrice() {
        openDeal(openTab(), 0).servicesButton.performClick()
        Screens.idle()
        val services = top() as ServicesFragment
        Screens.waitFor("the services") { Screens.texts(services.requireView()).isNotEmpty() }
        assertEquals(listOf("Gel manicure", "900 ₽  •  1:30", "2 000 ₽"), Screens.texts(services.requireView()))
        assertEquals("Green Nails", activity.supportActionBar!!.title)
    }

    @Test
    fun theDealSharesItsLink() {
        openDeal(openTab(), 0)
        Screens.idle()
        activity.toolbar!!.menu.performIdentifierAction(R.id.share, 0)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text is the server's base URL followed by the deal's path.
        assertEquals(server.url() + "/deals/12", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun bookingAsksToSignInFirst() {
        val deal = openDeal(openTab(), 0)
        // Signed out, the booking button brings up the sign-in dialog rather than the booking.
        deal.recordButton.performClick()
        Screens.idle()
        val page = top() as DealFragment
        val dialog = page.childFragmentManager.findFragmentByTag("LoginRegistrationDialog") as LoginRegistrationDialog
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        FragmentLoginRegistrationBinding.bind(dialog.requireView()).run {
            email.setText("anna@example.com")
            etPassword.setText("secret1")
            registrationButton.performClick()
        }
        // The dialog leaves the child manager once sign-in succeeds.
        Screens.waitFor("sign-in") { page.childFragmentManager.findFragmentByTag("LoginRegistrationDialog") == null }
        deal.recordButton.performClick()
        // Once signed in, the same button starts the booking for a result.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2002, started.requestCode)
        assertEquals(EntryActivity::class.java.name, started.intent.component!!.className)
        // The deal itself goes as a Parcelable under "discount".
        assertEquals(12, started.intent.getParcelableExtra("discount", Deal::class.java)!!.id)
        // the company of the deal is one specialist: the booking goes to that specialist
        assertEquals(301, started.intent.getIntExtra("master_id", 0))
        assertEquals(33, started.intent.getIntExtra("create_mode", 0))
        // from the list the deal comes without its company: it goes with the company's id and no specialist
        wrapper().popBackStack()
        Screens.idle()
        // The list row has its own booking button, pressed without opening the deal.
        FragmentDiscountsBinding.bind((top() as DealsFragment).requireView()).discountList.item(0)
            .findViewById<View>(R.id.record_button).performClick()
        shadowOf(activity).nextStartedActivityForResult.intent.run {
            assertEquals(3, getParcelableExtra("beauty_shop", Company::class.java)!!.id)
            // The default -1 comes back as 0, so master_id is put with 0 and not left out.
            assertEquals(0, getIntExtra("master_id", -1))
        }
    }

    @Test
    fun theStoredSortOpensTheListAndHoldsForItsNextPages() {
        // Set before the activity is built, so the list opens already sorted.
        RepositoryImpl.instance.selectedSort = "popular"
        val views = openTab()
        assertEquals("Most viewed", views.sortSpinner.text.toString())
        // Most-viewed order as the stub server ranks the deals.
        assertEquals(listOf(3, 5, 11, 1, 7, 9, 6, 10, 2, 4), views.ids())
        views.discountList.item(9)
        Screens.waitFor("the second page") { views.ids().size == 12 }
        // The second page keeps that sort, adding 8 and 12 at the end.
        assertEquals(listOf(8, 12), views.ids().takeLast(2))
    }

    @Test
    fun pickedCategoriesStayAcrossReloadsAndAnyOfThemMatches() {
        val views = openTab()
        views.rvCategories.click("Beard")
        Screens.waitFor("the beard deals") { views.ids() == listOf(10, 7) }
        views.rvCategories.click("Nails")
        // Categories combine with OR: Beard's [10, 7] and Nails' [12, 11, 5, 4, 2] merge in
        // newest-first order.
        Screens.waitFor("beard or nails") { views.ids() == listOf(12, 11, 10, 7, 5, 4, 2) }
        val checked = (0 until views.rvCategories.childCount).map { views.rvCategories.getChildAt(it) as Chip }.filter { it.isChecked }
        // Checked chips come in display order, not in the order they were picked.
        assertEquals(listOf("Nails", "Beard"), checked.map { it.text.toString() })
        views.rvCategories.click("Beard")
        Screens.waitFor("the nails deals") { views.ids() == listOf(12, 11, 5, 4, 2) }
        views.rvCategories.click("Nails")
        // With no category checked the list is back to the first unfiltered page.
        Screens.waitFor("all deals") { views.ids() == (12 downTo 3).toList() }
    }

    @Test
    fun aDealGoneFromTheServerShowsTheErrorAndRetryLoadsIt() {
        val views = openTab()
        // Keeps the row's JSON so it can be put back after the deal is removed.
        val row = server.find("deals", 12)
        server.remove("deals", 12)
        views.discountList.item(0).performClick()
        Screens.idle()
        val page = top() as DealFragment
        Screens.waitFor("the error") { "Not found" in Screens.texts(page.requireView()) }
        server.insert("deals", row)
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the search, ignoring case;
        // single() requires exactly one match.
        val retry = ArrayList<View>().also { page.requireView().findViewsWithText(it, "Retry", View.FIND_VIEWS_WITH_TEXT) }
        retry.single().performClick()
        Screens.waitFor("the deal") { FragmentDiscountBinding.bind(page.requireView()).discountLayout.isVisible }
        // After the retry the error text is gone from the page.
        assertTrue("Not found" !in Screens.texts(page.requireView()))
    }
}
