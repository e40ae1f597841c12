/*
 * Robolectric tests of the catalog tab. Each test builds the main activity, selects the catalog
 * item of the bottom navigation and waits until the list's adapter has rows, then checks the bound
 * row views. Fragments are reached along a fixed path: the activity's fragment tagged
 * "navigation", then its child container holding a CatalogWrapper, then whatever sits in the
 * wrapper's own container. Because of that path, top() follows navigation inside the catalog. The
 * repository's chosen city is shared state and must be changed before openTab builds a new
 * activity, as rowRules does.
 */
package ru.garnetix

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.City
import ru.garnetix.databinding.ListItemCatalogBinding
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.NavigationFragment
import ru.garnetix.module.navigation.catalog.CatalogWrapper

@RunWith(RobolectricTestRunner::class)
class CatalogTest {

    /**
     * Reassigned on every openTab call, so color(), wrapper() and top() always address the newest
     * activity. Calling them before openTab throws, because the lateinit is still unset.
     */
    private lateinit var activity: GarnetixActivity

    @Before
    fun start() {
        Backend.start()
        // City 1 is what the first two tests' row counts and distance suffixes rely on; rowRules
        // replaces it before building its own activity.
        RepositoryImpl.instance.city = City(1)
    }

    /**
     * Both casts throw if the navigation fragment's container holds anything but a CatalogWrapper,
     * which is the case only while the catalog tab is selected.
     */
    private fun wrapper() = (activity.supportFragmentManager.findFragmentByTag("navigation") as NavigationFragment)
        .childFragmentManager.findFragmentById(R.id.fragment_container) as CatalogWrapper

    /**
     * The wrapper's current top fragment: the list screen at first, a CompanyContainer after a row
     * is tapped. The non-null assertion fails if the container is empty.
     */
    private fun top() = wrapper().childFragmentManager.findFragmentById(R.id.fragment_container)!!

    /** Opens the catalog tab and waits for its first page. */
    private fun openTab(): RecyclerView {
        // setup() runs the activity through creation and resume, so its views exist before the tab
        // is switched.
        activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_catalog
        Screens.idle()
        // The list is taken as the first child of the top fragment's root view, so this depends on
        // the layout keeping the RecyclerView at index 0.
        val list = (top().requireView() as ViewGroup).getChildAt(0) as RecyclerView
        // Waiting for at least one row keeps the count assertions from reading an adapter whose
        // first page has not arrived yet.
        Screens.waitFor("the catalog") { list.adapter!!.itemCount > 0 }
        return list
    }

    private fun RecyclerView.row(position: Int): ListItemCatalogBinding {
        // Scrolling first gets the row laid out. findViewHolderForAdapterPosition returns null for
        // a position without a bound holder, which the !! would turn into a failure.
        scrollToPosition(position)
        Screens.idle()
        return ListItemCatalogBinding.bind(findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /**
     * The shadow reports the resource the drawable was inflated from, so the VIP row can be
     * matched against R.drawable.background_vip. Plain rows carry a ColorDrawable instead and are
     * checked by colour.
     */
    private fun ListItemCatalogBinding.background() = shadowOf(rlCompanyInfo.background).createdFromResId

    /**
     * The star is checked by its tint's default colour, so only the tint for the default state is
     * compared.
     */
    private fun ListItemCatalogBinding.star() = ivStar.imageTintList!!.defaultColor

    private fun color(id: Int) = ContextCompat.getColor(activity, id)

    @Test
    fun theCatalogListsTheCompaniesOfTheCityVipFirst() {
        val list = openTab()
        // Four rows for city 1; with no city chosen, rowRules expects five.
        assertEquals(4, list.adapter!!.itemCount)
        // a VIP company with several backgrounds shows them as a slideshow, with its logo
        list.row(0).run {
            // The expected address has two spaces between the street and the distance, so the
            // literal must match that separator exactly.
            assertEquals(listOf("Rose Beauty Studio", "12 Tverskaya St.  1.2 km", "VIP", "4.8"),
                listOf(name.text, address.text, (ivVip as TextView).text, tvRating.text).map { it.toString() })
            assertEquals(R.drawable.background_vip, background())
            assertTrue(autoScroll.isVisible && progressBar.isVisible && logo.isVisible && darkLayout.isVisible)
            assertFalse(icon.isVisible || ivIconVip.isVisible)
            assertEquals(color(R.color.orange), star())
        }
        // the others are plain: their icon on the card's colour, no VIP mark
        list.row(2).run {
            assertEquals("Blue Barbershop", name.text.toString())
            assertEquals("5 Arbat St.  3.4 km", address.text.toString())
            assertEquals(color(R.color.color_card), (rlCompanyInfo.background as ColorDrawable).color)
            assertTrue(icon.isVisible)
            assertFalse(autoScroll.isVisible || ivIconVip.isVisible || logo.isVisible || ivVip.isVisible || darkLayout.isVisible)
        }
    }

    @Test
    fun aCompanyOpensItsPage() {
        val list = openTab()
        // Row 1 is Amber Spa. The arguments checked below are those the row hands to
        // CompanyContainer: id 4 under "bsID" and the name under "title".
        list.row(1).root.performClick()
        Screens.idle()
        val company = top() as CompanyContainer
        assertEquals(4, company.requireArguments().getInt("bsID"))
        assertEquals("Amber Spa", company.requireArguments().getString("title"))
        // a page of a slideshow opens its company too
        wrapper().popBackStack()
        Screens.idle()
        // The first child of the row's autoScroll is a slideshow page; tapping it must open
        // company 1, the VIP row's own id.
        list.row(0).autoScroll.run { getChildAt(0).performClick() }
        Screens.idle()
        assertEquals(1, (top() as CompanyContainer).requireArguments().getInt("bsID"))
    }

    @Test
    fun rowRules() {
        val list = openTab()
        // one background is shown still, with the award
        list.row(1).run {
            // Row 1 has a single background, so there is no slideshow or progress bar. It shows
            // the VIP icon and only the first award.
            assertTrue(ivIconVip.isVisible && ivAwards.isVisible && !ivAwards2.isVisible)
            assertFalse(autoScroll.isVisible || progressBar.isVisible || icon.isVisible)
        }
        // a rating of 0 has a grey star
        list.row(3).run {
            // A zero rating is still shown with one decimal place.
            assertEquals("0.0", tvRating.text.toString())
            assertEquals(color(R.color.gray_3), star())
        }
        // with no city chosen there is no distance, and every city's companies are listed
        RepositoryImpl.instance.city = City()
        val all = openTab()
        // One more row than for city 1, and row 0's address loses its distance suffix.
        assertEquals(5, all.adapter!!.itemCount)
        assertEquals("12 Tverskaya St.", all.row(0).address.text.toString())
    }
}
