/*
 * Drives the app's main activity under Robolectric and checks its bottom navigation. It checks
 * which items the bar shows for each app type, which fragment fills the container after a tab is
 * picked or after an outside code arrives, and how badge counts appear. Each test builds a fresh
 * activity through start, which also drains the main looper so the first tab is attached before
 * any check. The tests change process-wide state, Garnetix.appType and the badges BadgesHolder
 * keeps, and reset puts both back after every test so the next one starts on the usual app with no
 * badges.
 */
package ru.garnetix

import android.os.Bundle
import androidx.core.view.isVisible
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.entity.Badges
import ru.garnetix.common.utils.BadgesHolder
import ru.garnetix.migration.module.navigation.more.container.MoreContainer
import ru.garnetix.module.navigation.NavigationFragment
import ru.garnetix.module.navigation.NavigationViewModel
import ru.garnetix.module.navigation.catalog.CatalogWrapper
import ru.garnetix.module.navigation.dashboard.DashboardContainer
import ru.garnetix.module.navigation.deal.DealsWrapper
import ru.garnetix.module.navigation.entry.EntriesContainer

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /**
     * Runs the activity through create, start and resume, then idles the main looper so fragment
     * transactions posted during setup are done before any lookup.
     */
    private fun start(): GarnetixActivity {
        val activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        Screens.idle()
        return activity
    }

    private fun GarnetixActivity.bar() = findViewById<BottomNavigationView>(R.id.bottomNavigation)
    /**
     * The fragment in the navigation fragment's container is the current tab; the cast fails if no
     * fragment is tagged navigation.
     */
    private fun GarnetixActivity.tab() =
        (supportFragmentManager.findFragmentByTag("navigation") as NavigationFragment).childFragmentManager.findFragmentById(R.id.fragment_container)

    @After
    fun reset() {
        Garnetix.appType = NavigationViewModel.USUAL_APP
        BadgesHolder.setBadgesData(Badges())
    }

    @Test
    fun startsOnTheMainTabAndSwitchesTabs() {
        val activity = start()
        val bar = activity.bar()
        // Hidden items stay in the menu, so the list keeps only the visible ones, in the menu's
        // own order.
        val visible = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }
        assertEquals(listOf(R.id.nav_main, R.id.nav_catalog, R.id.nav_discounts, R.id.nav_entries, R.id.nav_more), visible)
        assertTrue(activity.tab() is DashboardContainer)

        val tabs = mapOf(R.id.nav_catalog to CatalogWrapper::class.java, R.id.nav_discounts to DealsWrapper::class.java,
            R.id.nav_entries to EntriesContainer::class.java, R.id.nav_more to MoreContainer::class.java)
        for ((id, type) in tabs) {
            // The tab swap is committed later on the main looper, so each pick is followed by idle
            // before the check.
            bar.selectedItemId = id
            Screens.idle()
            assertEquals(type, activity.tab()!!.javaClass)
        }
        // a code from outside switches the tab: 8383 goes to the catalog
        activity.fromPush(8383, Bundle())
        Screens.idle()
        assertTrue(activity.tab() is CatalogWrapper)
        // The bar's selection follows the outside switch as well, not only the container.
        assertEquals(R.id.nav_catalog, bar.selectedItemId)
    }

    @Test
    fun badgesShowOnlyPositiveCounts() {
        val activity = start()
        val bar = activity.bar()
        // The checks read the badges right after this call, with no idle, so the bar must update
        // at once.
        BadgesHolder.setBadgesData(Badges(entries = 3, more = 0))
        assertTrue(bar.getBadge(R.id.nav_entries)!!.isVisible)
        assertEquals(3, bar.getBadge(R.id.nav_entries)!!.number)
        // A badge that was never created reads as hidden, hence the safe call with false as the
        // default.
        assertFalse(bar.getBadge(R.id.nav_more)?.isVisible ?: false)
        BadgesHolder.setBadgesData(Badges(entries = 0, more = 2))
        // After a positive count the badge exists, so a later zero hides it rather than removing
        // it.
        assertFalse(bar.getBadge(R.id.nav_entries)!!.isVisible)
        assertTrue(bar.getBadge(R.id.nav_more)!!.isVisible)
    }

    @Test
    fun brandBuildsShowTheirItems() {
        // Set before start, since the activity is built afterwards with this type; reset restores
        // it.
        Garnetix.appType = NavigationViewModel.BRAND_MULTI
        var bar = start().bar()
        var visible = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }
        assertEquals(listOf(R.id.nav_catalog, R.id.nav_discounts, R.id.nav_entries, R.id.nav_more), visible)
        // With no main item shown, the catalog becomes the selected tab.
        assertEquals(R.id.nav_catalog, bar.selectedItemId)

        Garnetix.appType = NavigationViewModel.BRAND_SINGLE
        bar = start().bar()
        visible = (0 until bar.menu.size()).map { bar.menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }
        assertEquals(listOf(R.id.nav_main, R.id.nav_entries, R.id.nav_more), visible)
        assertTrue(bar.isVisible)
    }
}
