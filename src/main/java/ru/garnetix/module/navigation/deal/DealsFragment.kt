/*
 * Shows a paged list of deals for the current city, optionally limited to the company id passed in
 * the arguments, with a category filter row and a sort spinner. Paging drives loading: its
 * onLoadMore calls query, which requests one page using the current limit, offset, categories and
 * sort, then appends the results to both discounts and the adapter. Changing a category or the
 * sort clears both lists, resets paging and loads again from the start. The first page's response
 * supplies the categories and sort options, and setupViews then syncs the spinner, the empty
 * message and the list visibility.
 */
package ru.garnetix.module.navigation.deal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.Paging
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Deal
import ru.garnetix.common.entity.Service
import ru.garnetix.common.entity.SimpleItem
import ru.garnetix.common.entity.retrofit.request.DealsRequest
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.common.view.recycler.BottomSpacer
import ru.garnetix.common.view.recycler.MarginDecoration
import ru.garnetix.databinding.FragmentDiscountsBinding
import ru.garnetix.module.navigation.deal.adapter.CategoriesAdapter
import ru.garnetix.module.navigation.deal.adapter.ChannelSpinnerAdapter
import ru.garnetix.module.navigation.deal.adapter.DealAdapter

class DealsFragment : BaseAppFragment(), ErrorView.ErrorListener {
    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this)[BlankViewModel::class.java]
    }

    var paging: Paging? = null
    private var companyId: Int = 0

    /**
     * The first callback opens DealFragment for the tapped deal and the second starts the entry
     * flow. Both look up positions in discounts, so that list must stay row-for-row in step with
     * the adapter.
     */
    private val adapter: DealAdapter by lazy {
        DealAdapter(
            { position -> discountClicked(position) },
            { position -> startEntry(discounts[position]) }
        )
    }
    /**
     * Both lists are emptied before the reset, so the first page after a category change replaces
     * the old rows instead of being appended to them.
     */
    private val dealsCategories = CategoriesAdapter { _, _ ->
        discounts.clear()
        adapter.setDiscounts(arrayListOf())
        paging?.reset()
        paging?.load()
    }
    /**
     * Kept on the fragment rather than the view, so a recreated view can refill the adapter from
     * it in onViewCreated.
     */
    val discounts: ArrayList<Deal> = arrayListOf()
    var sorting: List<SimpleItem>? = null
    var selectedSort: SimpleItem? = null
    private var binding: FragmentDiscountsBinding? = null

    private fun startEntry(deal: Deal) {
        if (!context.checkAuth(childFragmentManager)) return
        // A deal without a company gets one built from its companyId with workerID 0, so the
        // intent below receives worker id 0.
        if (deal.company == null) {
            deal.company = Company(deal.companyId, workerID = 0)
        }
        context.startActivityForResult(
            EntryActivity.getDiscountIntent(
                context,
                deal,
                deal.company?.workerID ?: 0,
                33,
                ArrayList<Service>()
            ),
            2002
        )
    }

    private fun discountClicked(position: Int) {
        parent?.replaceFragment(DealFragment.newInstance(discounts[position].id))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to 0 when there are no arguments; newInstance stores the id under the same
        // key.
        companyId = arguments?.getInt("bsID") ?: 0
        // Bottom navigation is turned on only when the grandparent's child back stack is empty,
        // meaning this list is at the root of that stack.
        if (parentFragment?.parentFragment?.childFragmentManager?.backStackEntryCount == 0) {
            setBottomNavigationEnabled(true)
        }
        // Paging lives from onCreate onward, so it outlasts view recreation. onLoadMore ignores
        // its limit and offset arguments because query reads them from paging directly.
        paging = object : Paging() {
            override fun onLoadMore(limit: Int, offset: Int) {
                query()
            }
        }
        // Pages hold 10 items. The 20 fallback in query is used only if paging is null.
        paging?.limit = 10
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(Garnetix.getStr(R.string.discounts))
        if (parentFragment?.parentFragment?.childFragmentManager?.backStackEntryCount == 0) {
            setNavigationIcon(null)
        }
        AnalyticsHelper.sendView("Акции", this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binding is cleared in onDestroyView. Every later access uses safe calls, so callbacks
        // that arrive without a view do nothing.
        binding = FragmentDiscountsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.rvCategories?.adapter = dealsCategories
        paging?.bindRecyclerView(binding?.discountList)
        binding?.discountList?.adapter = adapter
        binding?.sortSpinner?.let {
            it.setSpinnerAdapter(
                ChannelSpinnerAdapter(
                    binding?.sortSpinner,
                    OnSpinnerItemSelectedListener<String> { oldIndex, oldItem, newIndex, newItem ->
                        selectedSort = sorting?.getOrNull(newIndex)
                        // The chosen id is also stored in the repository singleton. query falls
                        // back to it, and the default-sort logic matches against it.
                        RepositoryImpl.getInstance().selectedSort = selectedSort?.id
                        discounts.clear()
                        adapter.setDiscounts(arrayListOf())
                        paging?.reset()
                        paging?.load()
                    }
                )
            )
        }
        binding?.sortSpinner?.setIsFocusable(true)
        binding?.sortSpinner?.setOnSpinnerOutsideTouchListener { view, motionEvent ->
            binding?.sortSpinner?.dismiss()
        }
        binding?.sortSpinner?.lifecycleOwner = this
        // Keeps the margin and bottom-spacer decorations from being added a second time if the
        // list already carries two decorations.
        if ((binding?.discountList?.itemDecorationCount ?: 0) < 2) {
            binding?.discountList?.addItemDecoration(
                MarginDecoration(
                    requireContext(),
                    Garnetix.getDimen(R.dimen.margin_16dp),
                    Garnetix.getDimen(R.dimen.margin_16dp)
                )
            )
            binding?.discountList?.addItemDecoration(BottomSpacer(16))
        }
        // Hands over a copy, so the adapter never holds the same list instance as discounts.
        adapter.setDiscounts(ArrayList(this.discounts))
        setupViews()
    }

    private fun query() {
        // The progress bar appears only while the first page loads; later pages load without it.
        if (discounts.isEmpty()) {
            showProgressBar()
        }
        viewModel.executeQuery(
            viewModel.repository.apiLoadDeals(
                DealsRequest(
                paging?.limit ?: 20,
                paging?.offset ?: 0,
                viewModel.repository.city.id,
                companyId,
                dealsCategories.readSelectedCategories(),
                selectedSort?.id ?: RepositoryImpl.getInstance().selectedSort)
            ), { response ->
                if (response.isError) {
                    // The error handler is told whether anything has loaded yet.
                    viewModel.onPagingError(response.error, discounts.isEmpty())
                } else {
                    // Categories and sort options are taken only from a first-page response that
                    // has categories, so later pages never replace the category items.
                    if (!response.data.categories.isNullOrEmpty()
                        && paging != null
                        && paging?.offset == 0) {
                        sorting = response.data.sorting
                        response.data.categories?.let { dealsCategories.setItems(it) }
                    }
                    // The first default is resolved once. A stored repository id selects the
                    // matching option; otherwise the first option is used. If the stored id
                    // matches no option, selectedSort stays null and the lookup is tried again on
                    // the next response.
                    if (selectedSort == null) {
                        val defaultValue: String? = RepositoryImpl.getInstance().selectedSort
                        if (defaultValue == null) {
                            // фильтр сверху не выбран
                            selectedSort = response.data.sorting?.getOrNull(0)
                        } else {
                            selectedSort = response.data.sorting?.find { it.id == defaultValue }
                        }
                    }
                    hideProgressBar()
                    hideErrorView()
                    val list = response.data.list
                    // Both lists are appended together so positions keep matching.
                    discounts.addAll(list)
                    adapter.addDiscounts(list)
                    // The size of the received page is reported to paging for its next-load state.
                    paging?.updateState(list.size)
                    setupViews()
                }
            }, { error ->
                viewModel.onPagingError(error, discounts.isEmpty())
            })
    }

    /**
     * The spinner is shown only when sort options exist. The empty message needs both no deals and
     * a chosen sort, so it stays hidden before the first response sets selectedSort.
     */
    private fun setupViews() {
        binding?.sortSpinner?.visibility =
            if (sorting?.isEmpty() == false) View.VISIBLE else View.GONE
        binding?.sortSpinner?.text = selectedSort?.value
        binding?.sortSpinner?.setItems(sorting?.map { it.value } ?: arrayListOf())
        binding?.message?.visibility =
            if (discounts.isEmpty() && selectedSort != null) View.VISIBLE else View.GONE
        binding?.discountList?.visibility =
            if (discounts.isEmpty() && selectedSort != null) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Retry from the error view restarts paging at the first page.
     */
    override fun onReloadView() {
        paging?.reset()
        paging?.load()
    }

    companion object {
        /**
         * companyId is stored under the key that onCreate reads back.
         */
        fun newInstance(companyId: Int = 0): DealsFragment {
            val args = Bundle().apply {
                putInt("bsID", companyId)
            }
            return DealsFragment().apply { arguments = args }
        }
    }
}
