/*
 * Shows a company's reviews in a Compose list and routes each action from that list to one of two
 * places: the view model, or a new screen pushed through the parent's replaceFragment. onCreate
 * reads the arguments that newInstance packed. It then sends LoadFilter and InitParams messages
 * over the view model's intent channel, and every emission of filterState asks for another load.
 * Deleting takes three steps: clickDelete stores deletedReview and shows a DeleteDialog, a result
 * with request code 777 removes that review through the API, and the host is then told through
 * DELETE_REVIEW. A "SAVE_REVIEW_SIGNAL" fragment result from a review dialog triggers a reload.
 */
package ru.garnetix.module.review

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.launch
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.Paging
import ru.garnetix.common.base.applyLinkParams
import ru.garnetix.common.base.getParcelableArrayListExtra
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.data.Api
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.Service
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.common.utils.GoogleTabsUtils
import ru.garnetix.databinding.FragmentReviewsBinding
import ru.garnetix.feature_photo_preview.PhotoPreviewFragment
import ru.garnetix.feature_reviews.add_review.comments.CommentsFragment
import ru.garnetix.feature_reviews.add_review.main.MainReviewDialog
import ru.garnetix.feature_reviews.add_review.review.AddReviewDialog
import ru.garnetix.legacy.dialog.DeleteDialog
import ru.garnetix.module.review.composable.ReviewsListComposable
import ru.garnetix.module.service.ServiceDescriptionFragment
import ru.garnetix.module.worker.WorkerContainer

class ReviewsFragment : BaseAppFragment(),
    ErrorView.ErrorListener,
    Toolbar.OnMenuItemClickListener {

    companion object {

        /**
         * Request code passed to the host's onActivityResult after a review has been removed.
         */
        const val DELETE_REVIEW = 8
        const val ADD_REVIEW = 9

        /**
         * A null company gives awardsStatus false, bsID 0 and null name, address and image, so
         * onCreate falls back to companyID 0 and an empty companyName.
         */
        @JvmStatic
        fun newInstance(
            company: Company?,
            awardsData: Company.AwardsData?,
            service: List<Service>,
            position: Int? = null,
        ) = ReviewsFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position ?: 0)
                // Copied into an ArrayList because putParcelableArrayList accepts only that type.
                putParcelableArrayList("service", ArrayList(service))
                putParcelable("AWARDS", awardsData)
                putBoolean("AWARDS_STATUS", company?.awardsStatus ?: false)
                putInt("bsID", company?.id ?: 0)
                putString("name", company?.name)
                putString("address", company?.addressString)
                putString("image", company?.images?.big)
                putParcelable("beauty_shop", company)
            }
        }
    }

    private var awardsData: Company.AwardsData? = null
    private var awardsStatus: Boolean = false
    var companyID: Int = 0
    private var companyName : String = ""
    var company: Company? = null
    /**
     * Set by clickDelete and read when the 777 result arrives; if it is still null, id 0 is sent
     * to apiRemoveReview.
     */
    var deletedReview: ReviewV2? = null
    private var service : ArrayList<Service>? = null
    private var position : Int? = null
    lateinit var paging: Paging
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentReviewsBinding? = null
    private var infoMenu: MenuItem? = null

    /**
     * Created on first access and scoped to this fragment, so it survives configuration changes
     * with it.
     */
    override val viewModel: ReviewsViewModel by lazy {
        ViewModelProvider(this)[ReviewsViewModel::class.java]
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume so the title comes back after a pushed screen such as a worker or
        // service page is popped.
        context.setCurrentTitle(Garnetix.getStr(R.string.ratings_and_reviews))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 777) {
            showProgressDialog()

            // safeApiCall takes the request, a success callback and an error callback; errors go
            // to viewModel.onError and leave the progress dialog to the view model's error
            // handling.
            viewModel.safeApiCall(
                { viewModel.repository.apiRemoveReview(deletedReview?.id ?: 0L) },
                {
                    hideProgressDialog()
                    val intent = Intent()
                    intent.putExtra("review", deletedReview)
                    // Read from arguments, so it matches companyID unless arguments were absent,
                    // in which case the extra holds null.
                    intent.putExtra("bsID", arguments?.getInt("bsID"))
                    // On success the list and its evaluation are reloaded for this company, and the
                    // host is told through DELETE_REVIEW, with the removed review and the company id
                    // as extras.
                    sendIntent(ReviewsScreenIntent.InitParams(companyID, true))
                    context.onActivityResult(DELETE_REVIEW, Activity.RESULT_OK, intent)
                },
                { error -> viewModel.onError(error) })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments must come from newInstance; without them every field below keeps its default.
        awardsData = arguments?.getParcelableExtra("AWARDS", Company.AwardsData::class.java)
        awardsStatus = arguments?.getBoolean("AWARDS_STATUS", false) ?: false

        company = arguments?.getParcelableExtra("beauty_shop", Company::class.java)

        service = arguments?.getParcelableArrayListExtra("service", Service::class.java)
        companyID = arguments?.getInt("bsID") ?: 0
        companyName = arguments?.getString("name") ?: ""
        position = arguments?.getInt("position")

        // Requires arguments, as newInstance sets them; without them position is null here and the
        // call throws.
        viewModel.setPosition(position!!)
        // The filters for this company are requested before any reviews are loaded.
        sendIntent(ReviewsScreenIntent.LoadFilter(companyID))

        // The reviews are (re)loaded with the filters as they are now and on every change of them.
        lifecycleScope.launch {
            viewModel.filterState.collect { sendIntent(ReviewsScreenIntent.InitParams(companyID)) }
        }

        // Saving a review from any dialog posts this key on every shown fragment's own manager, and
        // the reviews and their evaluation are then reloaded.
        childFragmentManager.setFragmentResultListener(
            "SAVE_REVIEW_SIGNAL", this
        ) { _, _ ->
            sendIntent(ReviewsScreenIntent.InitParams(companyID, true))
        }
    }

    /**
     * The listener is set on the host's toolbar, so taps on the inflated items reach
     * onMenuItemClick.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        context.toolbar?.setOnMenuItemClickListener(this)
        inflater.inflate(R.menu.reviews_menu, menu)
        infoMenu = menu.findItem(R.id.info)
        infoMenu?.setIcon(R.drawable.discount_info)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Recorded on every view creation, including returns from the back stack.
        AnalyticsHelper.sendView("Все отзывы", this)
        binding = FragmentReviewsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.composableReviewsList?.setContent {
            val navController = rememberNavController()
            // Each callback from the list is handled in one of two ways: filter, delete and review
            // actions stay on this screen, while photos, comments, workers and services push a new
            // fragment through the parent. Null appointments or worker ids return from the lambda
            // without doing anything, and openServices uses only the first service in the list.
            ReviewsListComposable(
                viewModel = viewModel,
                awardsData = awardsData,
                awardsStatus = awardsStatus,
                setFilter = { type, name, value -> viewModel.setFilters(type, name, value) },
                navControllerFilter = navController,
                loadPossibleValuesFilter = { type, filterName, showMenu ->
                    viewModel.loadPossibleValuesFilter(
                        type, companyID, filterName, showMenu
                    )
                },
                clickPhoto = { images, index ->
                    parent?.replaceFragment(PhotoPreviewFragment.newInstance(images, index))
                },
                openVisits = { createReview() },
                onClickRepeat = { onClickRepeat(it ?: return@ReviewsListComposable) },
                openWorker = { startWorker(it ?: return@ReviewsListComposable) },
                openServices = { serviceList ->
                    serviceList.firstOrNull()?.let { startServiceInfo(it.id) }
                },
                clearFilter = { viewModel.clearFilter() },
                clickDelete = {
                    deletedReview = it.toReviewV2()
                    val dialog = DeleteDialog()
                    dialog.setHeader(Garnetix.getStr(R.string.attention))
                    dialog.setMessage(Garnetix.getStr(R.string.hint_delete_review))
                    dialog.show(childFragmentManager, DeleteDialog::class.java.simpleName)
                },
                clickComments = { answer ->
                    parent?.replaceFragment(
                        CommentsFragment.newInstance(
                            answer = answer,
                            company = company,
                        )
                    )
                }
            )
        }

        // FragmentManager keeps one listener per key, so this replaces the one registered in
        // onCreate and a signal still causes a single reload.
        childFragmentManager.setFragmentResultListener(
            "SAVE_REVIEW_SIGNAL", this
        ) { _, _ ->
            sendIntent(ReviewsScreenIntent.InitParams(companyID, true))
        }
    }

    fun createReview() {
        // When the user is not authorised, nothing is requested.
        if (!context.checkAuth(childFragmentManager)) return
        // The company's visits decide which dialog opens. Exactly one visit opens AddReviewDialog
        // for it, and two or more open MainReviewDialog with the list. None, or a null list, opens
        // MainReviewDialog with an empty list in MODE_REVIEWS_LIST.
        viewModel.safeApiCall(
            { viewModel.repository.apiCheckReviews(companyID) },
            {
                // Both checks together reduce to size == 1; for example, a list of 3 skips to the
                // next branch.
                if ((it.data.list?.size ?: 0) > 0 && it.data.list?.size == 1) {
                    it.data.list?.get(0)?.let { visit ->
                        val dialog = AddReviewDialog.newInstance(visit)
                        dialog.show(childFragmentManager)
                    }
                } else if ((it.data.list?.size ?: 0) > 0 && (it.data.list?.size ?: 0) > 1) {
                    it.data.list?.let { list ->
                        val dialog = MainReviewDialog.newInstance(list, companyName)
                        dialog.show(childFragmentManager)
                    }
                } else {
                    val dialog = MainReviewDialog.newInstance(ArrayList(), companyName, MainReviewDialog.MODE_REVIEWS_LIST)
                    dialog.show(childFragmentManager)
                }
            },
            { error -> viewModel.onError(error) })
    }

    fun onClickRepeat(appointment: Appointment) {
        // Same authorisation gate as createReview; prices are checked for this appointment and
        // company before booking.
        if (!context.checkAuth(childFragmentManager)) return
        viewModel.safeApiCall(
            { viewModel.repository.apiCheckPrices(appointment.id, companyID) },
            {
                // Started from the activity with request code 2002, so the result goes to the
                // activity rather than to this fragment's onActivityResult. The checked employee
                // and services prefill the entry screen in create_mode 12.
                activity?.startActivityForResult(Intent(context, EntryActivity::class.java).apply {
                    putExtra("master_id", it.data.employee?.id)
                    putParcelableArrayListExtra("services", it.data.services)
                    putExtra("beauty_shop", company)
                    putExtra("create_mode", 12)
                }, 2002)
            },
            { error -> viewModel.onError(error) })
    }

    /**
     * The icon comes from the service list passed in arguments; when no entry has this id, null is
     * passed.
     */
    fun startServiceInfo(serviceID: Int) {
        val curFragment = ServiceDescriptionFragment.newInstance(
            company, company?.currency, serviceID,
            service?.find { it.id == serviceID }?.icon
        )
        parent?.replaceFragment(curFragment)
    }

    fun startWorker(workerId: Int) {
        parent?.replaceFragment(WorkerContainer.newInstance(company, workerId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held while the fragment stays on the back
        // stack.
        binding = null
    }

    /**
     * The send runs in a coroutine in lifecycleScope; a pending send is cancelled when the
     * fragment is destroyed.
     */
    private fun sendIntent(intent: ReviewsScreenIntent) {
        lifecycleScope.launch {
            viewModel.intent.send(intent)
        }
    }

    /**
     * The retry from ErrorView reloads with the current filters, using the default for InitParams'
     * second argument.
     */
    override fun onReloadView() {
        sendIntent(ReviewsScreenIntent.InitParams(companyID))
    }

    /**
     * Every menu item opens the same rules page, built from the API base address and the app
     * language, with applyLinkParams adding its parameters. Returning true marks the click as
     * handled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val rules = applyLinkParams(Api.main + "/" + RepositoryImpl.instance.appLang + "/link/reviewsrules")
        GoogleTabsUtils.openGoogleTabs(context, rules)
        return true
    }
}
