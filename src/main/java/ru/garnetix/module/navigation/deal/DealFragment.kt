/*
 * Shows a single deal screen: it reads the deal id from the arguments, loads the deal through the
 * view model unless one is already held, then fills the binding with the gallery, details and
 * company block. The loaded deal is kept in a field, so when the view is recreated the deal is
 * drawn again without a new request. Clicks go to the services, company, description or record
 * screens through parent's replaceFragment, and the toolbar menu shares the deal link. The binding
 * exists only between onCreateView and onDestroyView, so every view access uses safe calls.
 */
package ru.garnetix.module.navigation.deal

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import io.reactivex.functions.Consumer
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.pager.InfinitePagerAdapter
import ru.garnetix.common.base.pager.progress.SegmentedProgressBar
import ru.garnetix.common.base.setTint
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Deal
import ru.garnetix.common.entity.Service
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.databinding.FragmentDiscountBinding
import ru.garnetix.legacy.fragment.TextFragment
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.catalog.BackgroundsAdapter
import ru.garnetix.module.service.ServicesFragment

/**
 * Страница одной акции - DEAL
 */
class DealFragment : BaseAppFragment(), View.OnClickListener, Toolbar.OnMenuItemClickListener, ErrorView.ErrorListener {

    // Ид акции
    private var discountId: Int = 0
    /**
     * Survives view recreation because onDestroyView clears only the binding, so onViewCreated
     * skips the request when this is set.
     */
    private var deal: Deal? = null
    /**
     * Non-null only between onCreateView and onDestroyView; calls made outside that window leave
     * the views untouched because of the ?. chains.
     */
    private var binding: FragmentDiscountBinding? = null

    // Ленивое создание VIEWmODEL
    override val viewModel: BlankViewModel by lazy {
        // Created on first access and scoped to this fragment's ViewModelStore.
        ViewModelProvider(this).get(BlankViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.sendView("Акция", this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDiscountBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives 0, and that id is sent to apiLoadDeal unchanged.
        discountId = arguments?.getInt(PARAM_DISCOUNT_ID) ?: 0

        binding?.recordButton?.setOnClickListener(this)
        binding?.companyButton?.setOnClickListener(this)
        binding?.servicesButton?.setOnClickListener(this)
        // The description button is found by id rather than through the binding, so the ?. covers
        // a layout without it.
        view.findViewById<View>(R.id.description_button)?.setOnClickListener(this)

        // When the parent is CompanyContainer the company button is hidden, so startCompany can
        // only be reached from other parents.
        if (parent is CompanyContainer) binding?.companyButton?.visibility = View.GONE

        // The first view creation starts the request; coming back to an existing instance draws
        // the cached deal directly.
        if (deal == null) {
            queryDiscountInfo()
        } else setupViews(deal!!)
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(Garnetix.getStr(R.string.discount_action))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Any toolbar menu item ends up in onMenuItemClick, which always shares.
        context.toolbar?.setOnMenuItemClickListener(this)
        inflater.inflate(R.menu.discount_menu, menu)
    }


    private fun setupGallery() {
        // For a null or empty gallery, stop the progress animation and pager auto-scroll, hide
        // both and show the deal icon alone.
        if (deal?.gallery.isNullOrEmpty()) {
            binding?.progressBar?.reset()
            binding?.discountPager?.stopAutoScroll()
            binding?.progressBar?.pause()

            binding?.discountPager?.visibility = View.GONE
            binding?.progressBar?.visibility = View.GONE

            // на месте галереи показываем иконку акции
            binding?.singleIcon?.visibility = View.VISIBLE
            binding?.singleIcon?.let {
                Glide.with(context)
                        .applyDefaultRequestOptions(RequestOptions.noTransformation())
                        .load(deal?.icon)
                        .into(it)
            }

        } else {

            // Ежели не пусто
            binding?.discountPager?.run {
                // The gallery is non-empty in this branch, so this always gives VISIBLE.
                visibility = if (deal?.gallery.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            //Запускаем анимация галереи
            val adapter = BackgroundsAdapter { _, _ -> }

            // The icon is added after the gallery images, so 3 images give 4 pages.
            adapter.setItems((deal?.gallery ?: arrayListOf()).plus(deal?.icon))
            val pagerAdapter = InfinitePagerAdapter(adapter)
            binding?.discountPager?.adapter = pagerAdapter
            binding?.icon?.visibility = View.GONE
            binding?.progressBar?.visibility = View.VISIBLE
            // The segment count matches the pages built above: gallery size plus one for the icon,
            // e.g. 3 images give 4 segments.
            binding?.progressBar?.setSegmentCount((deal?.gallery?.size ?: 0) + 1)
            binding?.progressBar?.setViewPager(binding?.discountPager)
            binding?.progressBar?.start()

            // When the progress bar moves to a new segment, the pager is moved to the same index.
            binding?.progressBar?.setListener(object : SegmentedProgressBar.SegmentedProgressBarListener {
                override fun onPage(oldPageIndex: Int, newPageIndex: Int) {
                    binding?.discountPager?.setCurrentItem(newPageIndex)
                }
            })
            binding?.discountPager?.startAutoScroll()

        }
    }

    /**
     * Both callers pass deal!!, so the discount parameter and the deal field are the same object
     * here.
     */
    private fun setupViews(discount: Deal) {
        binding?.discountLayout?.visibility = View.VISIBLE
        binding?.discountName?.text = deal?.name
        setupGallery()

        // INVISIBLE rather than GONE keeps the categories' space in the layout when the text is
        // empty.
        binding?.categories?.visibility = if (discount.categories.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE

        binding?.categories?.text = discount.categories
        binding?.tvDescription?.text = discount.description
        binding?.discountValue?.text = deal?.discountValue
        binding?.discountValue?.setTint(discount.colorRes)

        // toString on the nullable value shows the count as text.
        binding?.tvServicesCount?.text = deal?.serviceCount.toString()

        // setupDiscountDetails sets the categories visibility and text again from the same deal.
        setupDiscountDetails()
        setupCompany()
    }


    private fun setupDiscountDetails() {
        // The end date is formatted into the string resource, and the result is parsed as HTML so
        // markup in the resource is rendered.
        binding?.date?.text = Html.fromHtml(Garnetix.getStr(R.string.discount_date, deal?.endDate), 0)

        binding?.categories?.visibility = if (deal?.categories.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        binding?.categories?.text = deal?.categories

        // colorRes is a color resource id resolved through Garnetix.getClr; green is used when it
        // is absent.
        binding?.discountCard?.setCardBackgroundColor(Garnetix.getClr(deal?.colorRes ?: R.color.green))
        binding?.viewedCount?.text = deal?.viewedCount.toString()
    }

    private fun setupCompany() {
        // This guard means the companyIcon!! below cannot throw after the view has been destroyed.
        if (binding == null || binding?.companyIcon == null) return

        if (deal?.companyIcon != null) {
            Glide.with(context)
                    .applyDefaultRequestOptions(
                            RequestOptions().transforms(
                                    CenterCrop(),
                                    RoundedCorners(Garnetix.getDimen(R.dimen.margin_12dp))))
                    .load(deal?.companyIcon)
                    .into(binding?.companyIcon!!)
        }
        binding?.companyName?.text = deal?.companyName ?: ""
        // A null address becomes an empty string before it is parsed as HTML.
        binding?.companyAddress?.text = Html.fromHtml(deal?.address ?: "")
    }

    /**
     * The ifs are separate, but the ids differ, so at most one branch runs per click.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.services_button) {
            startServices()
        }
        if (view.id == R.id.company_button) {
            startCompany()
        }
        if (view.id == R.id.record_button) {
            startRecord()
        }
        if (view.id == R.id.description_button) {
            startDescription()
        }
    }

    private fun startServices() {
        // Without a full company object, a Company built from companyId alone is passed along with
        // the deal id.
        deal?.let { parent?.replaceFragment(ServicesFragment.newInstance(it.company ?: Company(it.companyId), discountId)) }
    }

    private fun startCompany() {
        deal?.let {
            parent?.replaceFragment(CompanyContainer.newInstance(it.companyId, it.companyName
                    ?: ""))
        }
    }

    private fun startDescription() {
        deal?.description?.let {
            parent?.replaceFragment(TextFragment.newInstance(it))
        }
    }

    private fun startRecord() {
        // The entry screen is started only when checkAuth, given the child fragment manager,
        // returns true.
        if (context.checkAuth(childFragmentManager)) {
            deal?.let {
                // Started through context with request code 2002, using workerID 0 when there is
                // no company and an empty service list.
                context.startActivityForResult(
                        EntryActivity.getDiscountIntent(context, it,
                                it.company?.workerID ?: 0, 33,
                                arrayListOf<Service>()),
                        2002)
            }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Builds a plain-text ACTION_SEND with the deal link and shows it in a chooser; the click
        // is reported as unhandled.
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, deal?.link)
        intent.type = "text/plain"
        startActivity(Intent.createChooser(intent, resources.getText(R.string.share)))
        return false
    }

    //region DETAIL REQUEST
    private fun queryDiscountInfo() {
        // The progress bar is hidden only on success; on an API error or a thrown error, control
        // goes to onGlobalError.
        showProgressBar()
        // API errors in the response and errors thrown by the stream, handled by the trailing
        // lambda, both go to onGlobalError.
        viewModel.executeQuery(viewModel.repository.apiLoadDeal(discountId),
                Consumer { response ->
                    if (response.isError)
                        viewModel.onGlobalError(response.error)
                    else {
                        hideProgressBar()
                        hideErrorView()
                        // Stored before setupViews so that a later view recreation reuses it
                        // instead of querying again.
                        deal = response.data
                        setupViews(deal!!)
                    }
                })
        { t ->
            viewModel.onGlobalError(t)
        }
    }
    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so later callbacks find no views.
        binding = null
    }

    override fun onReloadView() {
        // Retry from the error view repeats the request with the same discountId.
        queryDiscountInfo()
    }

    companion object {
        private const val PARAM_DISCOUNT_ID = "discount_id"

        @JvmStatic
        fun newInstance(itemId: Int): DealFragment {
            // The id goes into the arguments so that onViewCreated can read it back, including
            // after the fragment is recreated.
            return DealFragment().also {
                it.arguments = Bundle().apply {
                    putInt(PARAM_DISCOUNT_ID, itemId)
                }
            }
        }
    }
}
