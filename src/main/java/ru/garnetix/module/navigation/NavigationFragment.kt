/*
 * Runs the app's bottom navigation. It fills the activity-owned bottom bar with a menu picked by
 * type and forwards tab selections and reselections to NavigationViewModel. The view model then
 * calls back through NavigationView to swap a fresh child container into fragment_container. Both
 * type and startArgs have to be set before onCreate, because onCreate seeds the starting page from
 * them and onCreateView picks the menu. Badge counts come from BadgesHolder, read in onResume and
 * setupNavigation and pushed through a subscribed callback, and they are drawn on the entries and
 * more items.
 */
package ru.garnetix.module.navigation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Badges
import ru.garnetix.common.utils.BadgesHolder
import ru.garnetix.migration.module.navigation.NavigationView
import ru.garnetix.migration.module.navigation.more.container.MoreContainer
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.catalog.CatalogWrapper
import ru.garnetix.module.navigation.dashboard.DashboardContainer
import ru.garnetix.module.navigation.deal.DealsWrapper
import ru.garnetix.module.navigation.entry.EntriesContainer

class NavigationFragment : BaseAppFragment(), NavigationView, NavigationBarView.OnItemSelectedListener,
    NavigationBarView.OnItemReselectedListener {

    companion object {
        fun newInstance(): NavigationFragment {
            val args = Bundle()
            val fragment = NavigationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created on first access, which happens in onCreate before super.onCreate runs.
     */
    override val viewModel: NavigationViewModel by lazy { ViewModelProvider(this).get(NavigationViewModel::class.java) }

    /**
     * Set through setStartArgs. The view model reads the starting page from it, and it is copied
     * as arguments onto every child in replaceFragmentWithoutStack.
     */
    private var startArgs: Bundle? = null
    /**
     * One of the three constants in NavigationViewModel. It is saved under "type" and restored
     * with USUAL_APP as the fallback.
     */
    var type = NavigationViewModel.USUAL_APP

    private var bottomNav: BottomNavigationView? = null
    private var navMain: MenuItem? = null
    private var navCatalog: MenuItem? = null
    private var navDeals: MenuItem? = null
    private var navAppointments: MenuItem? = null
    private var navMore: MenuItem? = null
    private var navCertificates: MenuItem? = null

    /**
     * Kept in a field so that the same instance is passed to both subscribe and unsubscribe.
     */
    private val badgesCallback: BadgesHolder.BadgesCallback = object : BadgesHolder.BadgesCallback {
        override fun onCountChanged(counter: Badges) {
            setupBadge(counter)
        }
    }

    override fun onResume() {
        super.onResume()

        val counter = BadgesHolder.getBadgesData()
        // Skips the badge refresh when the fragment is not attached.
        if (isAdded) viewModel.onUpdateBadge(counter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Catalog is the default for BRAND_MULTI and main for the others. readStartArgs then
        // overrides it when startArgs holds "navigation_item".
        viewModel.currentPage = if (type == NavigationViewModel.BRAND_MULTI) R.id.nav_catalog else R.id.nav_main
        viewModel.readStartArgs(startArgs)
        // Paired with unsubscribe in onDestroy, so badge callbacks stop once the fragment
        // is destroyed.
        BadgesHolder.subscribe(badgesCallback)
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            viewModel.readArgs(args)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("type", type)
    }

    override fun onRestoreState(savedState: Bundle) {
        super.onRestoreState(savedState)
        type = savedState.getString("type") ?: NavigationViewModel.USUAL_APP
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_container, container, false)
        // The bar is looked up through context rather than in the inflated layout, so it is not
        // part of this fragment's view. The lookup throws if the fragment is detached.
        bottomNav = context.findViewById(R.id.bottomNavigation)
        // Which menu gets inflated depends on type, so type cannot change after the view is
        // created. The bar belongs to the activity, so the items of an earlier view are cleared.
        bottomNav?.menu?.clear()
        bottomNav?.inflateMenu(if (type == NavigationViewModel.BRAND_MULTI) R.menu.menu_navigation_multi else R.menu.menu_navigation_main)
        bottomNav?.setOnItemSelectedListener(this)
        bottomNav?.setOnItemReselectedListener(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation()
    }

    private fun setupNavigation() {
        navMain = bottomNav?.menu?.findItem(R.id.nav_main)
        navCatalog = bottomNav?.menu?.findItem(R.id.nav_catalog)
        navDeals = bottomNav?.menu?.findItem(R.id.nav_discounts)
        navAppointments = bottomNav?.menu?.findItem(R.id.nav_entries)
        navMore = bottomNav?.menu?.findItem(R.id.nav_more)
        navCertificates = bottomNav?.menu?.findItem(R.id.nav_certificates)

        // Visibility by type: BRAND_SINGLE shows main and hides catalog and deals. BRAND_MULTI
        // shows catalog and deals and hides main. USUAL_APP shows all three. Certificates are
        // always hidden, and entries and more are left as the menu defines them.
        navMain?.isVisible = type == NavigationViewModel.BRAND_SINGLE || type == NavigationViewModel.USUAL_APP
        navCatalog?.isVisible = type == NavigationViewModel.BRAND_MULTI || type == NavigationViewModel.USUAL_APP
        navCertificates?.isVisible = false
        navDeals?.isVisible = (type != NavigationViewModel.BRAND_SINGLE)
        // Badges depend on the items and their visibility found above, so they are refreshed last.
        setupBadge(BadgesHolder.getBadgesData())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The first block switches tabs through the view model, which replaces the child. For
        // example, 8181 goes to catalog under BRAND_MULTI and to main otherwise. The second block
        // only records currentPage without switching, and 1123 reapplies item visibility and
        // badges.
        when (requestCode) {
            8739 -> selectNavItemById(R.id.nav_more)
            8181 -> when (type) {
                NavigationViewModel.BRAND_MULTI -> selectNavItemById(R.id.nav_catalog)
                NavigationViewModel.USUAL_APP, NavigationViewModel.BRAND_SINGLE -> selectNavItemById(R.id.nav_main)
            }
            8383 -> when (type) {
                NavigationViewModel.BRAND_MULTI -> selectNavItemById(R.id.nav_catalog)
                NavigationViewModel.BRAND_SINGLE -> selectNavItemById(R.id.nav_main)
                NavigationViewModel.USUAL_APP -> selectNavItemById(R.id.nav_catalog)
            }
            8738 -> {
                selectNavItemById(R.id.nav_discounts)
            }
            8989 -> {
                selectNavItemById(R.id.nav_entries)
            }
        }
        when (requestCode) {
            2312 -> viewModel.currentPage = R.id.nav_more
            8402 -> viewModel.currentPage = R.id.nav_discounts
            8481 -> viewModel.currentPage = R.id.nav_entries
            9005 -> viewModel.currentPage = R.id.nav_catalog
        }
        if (requestCode == 1123) {
            setupNavigation()
        }
    }

    /**
     * Passes the result to sendResultToChilds unchanged.
     */
    fun push(requestCode: Int, resultCode: Int, data: Intent?) {
        sendResultToChilds(requestCode, resultCode, data)
    }

    override fun setupBadge(counter: Badges) {
        // A badge is shown only when the item exists, is visible and has a positive count. For
        // example, entries = 3 gives a red badge reading 3, while entries = 0 takes the else
        // branch. getOrCreateBadge hands back the same badge for an item id, so the four calls all
        // configure one badge.
        if (navAppointments != null
            && navAppointments!!.isVisible && counter.entries > 0) {
            bottomNav?.getOrCreateBadge(navAppointments!!.itemId)?.isVisible = true
            bottomNav?.getOrCreateBadge(navAppointments!!.itemId)?.backgroundColor = Garnetix.getClr(R.color.red)
            bottomNav?.getOrCreateBadge(navAppointments!!.itemId)?.number = counter.entries
            bottomNav?.getOrCreateBadge(navAppointments!!.itemId)?.badgeTextColor = Garnetix.getClr(R.color.white)
        } else {
            // The badge is hidden rather than removed, so it keeps its last number.
            bottomNav?.getOrCreateBadge(navAppointments?.itemId?: 0)?.isVisible = false
        }

        if (navMore != null
            && navMore!!.isVisible && counter.more > 0) {
            bottomNav?.getOrCreateBadge(navMore!!.itemId)?.isVisible = true
            bottomNav?.getOrCreateBadge(navMore!!.itemId)?.backgroundColor = Garnetix.getClr(R.color.red)
            bottomNav?.getOrCreateBadge(navMore!!.itemId)?.number = counter.more
            bottomNav?.getOrCreateBadge(navMore!!.itemId)?.badgeTextColor = Garnetix.getClr(R.color.white)
        } else {
            bottomNav?.getOrCreateBadge(navMore?.itemId?: 0)?.isVisible = false
        }
    }

    override fun selectOtherItem(pos: Int) {
        selectNavItemById(pos)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        selectNavItemById(item.itemId)
        // Returning true lets the bar mark the item as selected.
        return true
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        reSelectNavItemById(item.itemId)
    }

    /**
     * Checks the item in the bar, then always builds a new child for that id instead of reusing
     * the current one.
     */
    override fun selectFragment(pos: Int, calledBefore: Boolean) {
        bottomNav?.menu?.findItem(pos)?.isChecked = true
        val baseAppFragment = getFragment(pos) as BaseAppFragment
        replaceFragmentWithoutStack(baseAppFragment)
    }

    /**
     * Every child gets startArgs, or an empty Bundle, as arguments. CompanyContainer instead gets
     * "bsID" and "title" from getBrandCompany, falling back to 0 and "" when there is no brand
     * company. The commit allows state loss, so it does not throw after state has been saved.
     */
    override fun replaceFragmentWithoutStack(fragment: Fragment) {
        val trans = childFragmentManager.beginTransaction()
        fragment.arguments = startArgs ?: Bundle()
        if (fragment is CompanyContainer) {
            val args = Bundle()
            val brandCompany = context.getBrandCompany()
            args.putInt("bsID", brandCompany?.id  ?: 0)
            val name = brandCompany?.companyName ?: ""
            args.putString("title", name)
            fragment.arguments = args
        }
        trans.replace(R.id.fragment_container, fragment, fragment.javaClass.name)
            .setPrimaryNavigationFragment(fragment).commitAllowingStateLoss()
    }

    /**
     * Reselecting with no child present does a normal selection. Otherwise the current child
     * receives request code 1237 with RESULT_OK and handles it itself.
     */
    override fun reSelectFragment(pos: Int) {
        val child = childFragmentManager.findFragmentById(R.id.fragment_container)
        if (child == null) {
            selectNavItemById(pos)
        } else {
            child.onActivityResult(1237, Activity.RESULT_OK, null)
        }
    }

    override fun showSelectedTab(currentPage: Int) {
        // Setting selectedItemId goes through the bar's selection listener into
        // onNavigationItemSelected. This is how the view model's init leads to the first child
        // being shown.
        bottomNav?.selectedItemId = currentPage
    }

    /**
     * Maps a menu id to a new container. For main, BRAND_SINGLE gets a CompanyContainer, whose
     * arguments replaceFragmentWithoutStack later replaces, and other types get the dashboard.
     * Unknown ids give a plain Fragment.
     */
    private fun getFragment(pos: Int): Fragment? {
        return when (pos) {
            R.id.nav_more -> MoreContainer.newInstance()
            R.id.nav_main -> if (type == NavigationViewModel.BRAND_SINGLE) CompanyContainer.newInstance(0, "") else DashboardContainer.newInstance()
            R.id.nav_catalog -> CatalogWrapper.newInstance()
            R.id.nav_discounts -> DealsWrapper.newInstance()
            R.id.nav_entries -> EntriesContainer.newInstance(Bundle())
            else -> Fragment()
        }
    }

    /**
     * Only affects the starting page when called before onCreate.
     */
    fun setStartArgs(startArgs: Bundle?) {
        this.startArgs = startArgs
    }

    private fun selectNavItemById(id: Int) {
        viewModel.changeFragment(id)
    }

    private fun reSelectNavItemById(id: Int) {
        viewModel.reChangeFragment(id)
    }

    override fun onDestroy() {
        super.onDestroy()
        BadgesHolder.unsubscribe(badgesCallback)
    }


}
