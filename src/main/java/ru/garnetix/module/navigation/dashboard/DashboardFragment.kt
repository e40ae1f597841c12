/*
 * Builds the dashboard as a scrolling column of blocks, loads the city's dashboard in one request
 * and hands each block its part. It then shows only the blocks that have something. Every block
 * gets this fragment as its only listener, so taps on companies, bookings, deals, "more" and
 * examples come back here and open the matching screen in the tab or start a booking. Activity
 * results go to every block before visibility is worked out again.
 */
package ru.garnetix.module.navigation.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Deal
import ru.garnetix.common.entity.Service
import ru.garnetix.common.entity.retrofit.response.CompanyShort
import ru.garnetix.common.entity.retrofit.response.DashboardResponse
import ru.garnetix.legacy.listener.company.ItemClickListener
import ru.garnetix.legacy.listener.company.MoreClickListener
import ru.garnetix.legacy.listener.dashboard.CompanyClickListener
import ru.garnetix.legacy.listener.dashboard.EntryClickListener
import ru.garnetix.legacy.listener.dashboard.ExamplesClickListener
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.dashboard.examples.ExamplesFragment
import ru.garnetix.module.navigation.dashboard.view.DashboardWidget
import ru.garnetix.module.navigation.dashboard.view.DealsWidget
import ru.garnetix.module.navigation.dashboard.view.ExamplesWidget
import ru.garnetix.module.navigation.dashboard.view.FavoritesWidget
import ru.garnetix.module.navigation.dashboard.view.NewCompaniesWidget
import ru.garnetix.module.navigation.dashboard.view.VipWidget
import ru.garnetix.module.navigation.deal.DealFragment
import ru.garnetix.module.navigation.deal.DealsFragment

/**
 * The main tab's screen: the dashboard's blocks, filled from the server for the chosen city; a
 * block with nothing to show is hidden. The blocks' taps come back here as their listeners.
 */
class DashboardFragment : BaseAppFragment(), ErrorView.ErrorListener, CompanyClickListener, EntryClickListener,
    ItemClickListener, MoreClickListener, ExamplesClickListener {

    /**
     * Scoped to this fragment, so it outlives view recreation.
     */
    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /** The blocks, each with the view that frames it. */
    private val blocks = linkedMapOf<DashboardWidget<*>, View>()
    /**
     * The examples block is shown by this flag rather than by a count, since that block only
     * receives an image.
     */
    private var hasExamples = false

    /**
     * Finds the block of type W. The map holds one of each type, and a missing type throws.
     */
    private inline fun <reified W : DashboardWidget<*>> widget() = blocks.keys.filterIsInstance<W>().first()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The blocks are rebuilt with every view. Without clearing, widget() would still find the
        // stale ones, which were inserted first.
        blocks.clear()
        // The order here is the order on screen, since each block adds itself to the end of the
        // column.
        listOf(FavoritesWidget(context), VipWidget(context), DealsWidget(context).apply { setGlobal() },
            NewCompaniesWidget(context), ExamplesWidget(context)).forEach {
            blocks[it] = it.create(column, listOf(this)).apply { isVisible = false }
        }
        return FrameLayout(context).apply { addView(NestedScrollView(context).apply { addView(column) }) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads on every view creation, so a recreated view is filled again.
        load()
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(Garnetix.getStr(R.string.nav_main))
        setNavigationIcon(null)
    }

    private fun load() {
        showProgressBar()
        viewModel.executeQuery(viewModel.repository.apiLoadDashboard(viewModel.repository.city.id), { response ->
            hideProgressBar()
            // Failures, whether from the response or from the call, go to the screen-wide error
            // handler.
            if (response.isError) viewModel.onGlobalError(response.error) else show(response.data)
        }, { viewModel.onGlobalError(it) })
    }

    private fun show(data: DashboardResponse.Data) {
        hideErrorView()
        widget<FavoritesWidget>().setModel(data.favorites)
        widget<VipWidget>().setModel(data.vip)
        // The deals block gets the total count separately from the deals it lists.
        widget<DealsWidget>().setCount(data.dealsCount)
        widget<DealsWidget>().setModel(data.deals)
        widget<NewCompaniesWidget>().setModel(data.newCompanies)
        // Only the first example's image is shown; with no examples, a null image goes in.
        widget<ExamplesWidget>().setImage(data.examples.firstOrNull()?.image)
        hasExamples = data.examples.isNotEmpty()
        // Every block except the deals one is rebound to its new model.
        blocks.keys.forEach { if (it !is DealsWidget) it.invalidate() }
        showBlocks()
    }

    /** Shows the blocks that have something: examples, or a count of items. */
    private fun showBlocks() = blocks.forEach { (widget, block) ->
        block.isVisible = if (widget is ExamplesWidget) hasExamples else widget.getCount() > 0
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Without result data, no block is told.
        if (data == null) return
        // Each block may act on the result, and a changed count can show or hide it, hence the
        // recount.
        blocks.keys.forEach { it.onActivityResult(requestCode, data) }
        showBlocks()
    }

    override fun onReloadView() = load()

    override fun onCompanyClick(id: Int, name: String?) {
        parent?.replaceFragment(CompanyContainer.newInstance(id, name))
    }

    override fun onEntryClick(company: CompanyShort) {
        if (!context.checkAuth(childFragmentManager)) return
        // The booking screen gets a Company built only from the short record's id, name, images
        // and address.
        context.startActivity(EntryActivity.getIntent(context, Company(company.id, company.companyName,
            images = company.images, address = company.address), 33))
    }

    /**
     * The id opens the deal; the tag is not used.
     */
    override fun onItemClicked(id: Int, tag: String) {
        parent?.replaceFragment(DealFragment.newInstance(id))
    }

    /** Books [deal] as the deals list does: a deal without its company goes with the company's id. */
    override fun onBookClick(deal: Deal) {
        if (!context.checkAuth(childFragmentManager)) return
        // A deal without its company gets one made from companyId with workerID 0, so 0 is also
        // the worker passed on.
        if (deal.company == null) deal.company = Company(deal.companyId, workerID = 0)
        // Started for a result under 2002, which comes back through onActivityResult to the
        // blocks.
        context.startActivityForResult(
            EntryActivity.getDiscountIntent(context, deal, deal.company?.workerID ?: 0, 33, ArrayList<Service>()), 2002
        )
    }

    /**
     * The tag is not used; "more" always opens the full deals list.
     */
    override fun onMoreClick(tag: String) {
        parent?.replaceFragment(DealsFragment.newInstance())
    }

    override fun onExamplesClick() {
        parent?.replaceFragment(ExamplesFragment.newInstance())
    }

    companion object {
        fun newInstance() = DashboardFragment()
    }
}
