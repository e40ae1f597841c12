package ru.garnetix

import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.garnetix.activity.GarnetixActivity
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.City
import ru.garnetix.databinding.FragmentDiscountBinding
import ru.garnetix.databinding.FragmentDiscountsBinding
import ru.garnetix.module.navigation.NavigationFragment
import ru.garnetix.module.navigation.deal.DealFragment
import ru.garnetix.module.navigation.deal.DealsFragment
import ru.garnetix.module.navigation.deal.DealsWrapper
import ru.garnetix.stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class DealsTest {

    private lateinit var server: StubServer
    private lateinit var activity: GarnetixActivity

    @Before
    fun start() {
        server = Backend.start()
        RepositoryImpl.instance.selectedSort = null
        RepositoryImpl.instance.city = City()
        activity = Robolectric.buildActivity(GarnetixActivity::class.java).setup().get()
        Screens.idle()
    }

    private fun wrapper() = (activity.supportFragmentManager.findFragmentByTag("navigation") as NavigationFragment)
        .childFragmentManager.findFragmentById(R.id.fragment_container) as DealsWrapper

    private fun top() = wrapper().childFragmentManager.findFragmentById(R.id.fragment_container)

    /** Opens the deals tab and waits for its first answer. */
    private fun openTab(): FragmentDiscountsBinding {
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_discounts
        Screens.idle()
        val views = FragmentDiscountsBinding.bind((top() as DealsFragment).requireView())
        Screens.waitFor("the deals") { views.discountList.adapter!!.itemCount > 0 || views.message.isVisible }
        return views
    }

    private fun FragmentDiscountsBinding.ids() = (top() as DealsFragment).discounts.map { it.id }

    private fun RecyclerView.item(position: Int): View {
        scrollToPosition(position)
        Screens.idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Opens the deal at [position] of the list and waits for it. */
    private fun openDeal(views: FragmentDiscountsBinding, position: Int): FragmentDiscountBinding {
        views.discountList.item(position).performClick()
        Screens.idle()
        val deal = FragmentDiscountBinding.bind((top() as DealFragment).requireView())
        Screens.waitFor("the deal") { deal.discountLayout.isVisible }
        return deal
    }

    @Test
    fun theListComesPageByPage() {
        val views = openTab()
        assertEquals((12 downTo 3).toList(), views.ids())
        assertEquals(10, views.discountList.adapter!!.itemCount)
        val texts = Screens.texts(views.discountList)
        assertTrue(texts.toString(), texts.containsAll(listOf("Nails for two", "-55%", "Green Nails", "Valid until 2027-04-30")))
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
        assertEquals(3, server.find("deals", 12).get("viewedCount").asInt)
        assertTrue(deal.singleIcon.isVisible && !deal.discountPager.isVisible)
        assertEquals("Deal", activity.supportActionBar!!.title)
    }
}
