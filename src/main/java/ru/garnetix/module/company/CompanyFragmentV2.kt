/*
 * The page holds the loaded CompanyInfo in company and redraws everything from it in show. load
 * fetches it by the "bsID" argument, while loadReviews fills the widgets separately, so the two
 * calls may finish in either order. Actions that need a signed-in user first pass the activity's
 * checkAuth and open their dialogs on the child fragment manager; moves to other screens go
 * through parent.replaceFragment. Results arrive through onActivityResult, where request 777 with
 * RESULT_OK deletes the review kept in deletedReview.
 */
package ru.garnetix.module.company

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.MainInterface
import ru.garnetix.common.Garnetix
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.PhotoUiCommon
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.company.CompanyInfo
import ru.garnetix.feature_photo_preview.PhotoPreviewFragment
import ru.garnetix.feature_reviews.add_review.comments.CommentsFragment
import ru.garnetix.feature_reviews.add_review.complaint.ComplaintDialog
import ru.garnetix.feature_reviews.add_review.main.MainReviewDialog
import ru.garnetix.feature_reviews.add_review.review.AddReviewDialog
import ru.garnetix.legacy.dialog.DeleteDialog
import ru.garnetix.legacy.listener.company.MoreClickListener
import ru.garnetix.legacy.listener.company.ReviewClickListener
import ru.garnetix.module.company.view.CompanyWidget
import ru.garnetix.module.company.view.ReviewsWidget
import ru.garnetix.module.review.ReviewsFragment
import ru.garnetix.module.service.ServiceDescriptionFragment
import ru.garnetix.module.worker.WorkerContainer
import java.util.Locale

/**
 * The company page: its picture, name, address and rating, the favourite toggle, the book button
 * (CreateAppointmentDialog) and the page's blocks ([widgets], with the page as their listener).
 * A change of the favourites goes to the other screens as result 2222 with the company. The reviews
 * block shows the company's latest reviews and opens the screens of its actions.
 */
class CompanyFragmentV2 : BaseAppFragment(), ErrorView.ErrorListener, ReviewClickListener, MoreClickListener {

    companion object {
        /**
         * The id becomes "bsID", and the name is the title shown until the company loads.
         */
        fun newInstance(id: Int, name: String?): CompanyFragmentV2 = CompanyFragmentV2().apply {
            arguments = Bundle().apply {
                putInt("bsID", id)
                putString("title", name)
            }
        }
    }

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * This is public so RepeatAppointmentSuccess can read it. It is null until the first load
     * ends, and load and toggleFavorite replace it whole.
     */
    var company: CompanyInfo? = null

    /** The page's blocks; they outlive the view, so a rebuilt page shows what they hold. */
    private val widgets: List<CompanyWidget<*>> by lazy { listOf(ReviewsWidget(requireContext())) }

    /**
     * The review picked for deletion. It is kept until a 777 result runs removeReview, and a
     * second delete tap before that replaces it.
     */
    private var deletedReview: ReviewV2? = null

    /**
     * The id is 0 when the page was made without arguments.
     */
    private val companyId get() = arguments?.getInt("bsID") ?: 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_company, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page is the only listener each widget gets, so widget taps land in the
        // ReviewClickListener and MoreClickListener methods below.
        widgets.forEach { it.create(view.findViewById(R.id.company_widgets), listOf(this)) }
        view.findViewById<View>(R.id.company_book).setOnClickListener { book() }
        view.findViewById<View>(R.id.company_favorite).setOnClickListener { toggleFavorite() }
        // A page coming back from the back stack still holds company, so it redraws at once
        // without a request. Reviews are always requested again.
        if (company == null) load() else show()
        loadReviews()
        // A review written from the block (or any dialog shown) reloads the block's reviews and count.
        childFragmentManager.setFragmentResultListener("SAVE_REVIEW_SIGNAL", viewLifecycleOwner) { _, _ -> loadReviews() }
    }

    override fun onResume() {
        super.onResume()
        // Until the company arrives, the title comes from the argument name.
        context.setCurrentTitle(company?.companyName ?: arguments?.getString("title"))
    }

    private fun load() {
        showProgressBar()
        viewModel.safeApiCall({ viewModel.repository.apiLoadCompany(arguments?.getInt("bsID") ?: 0) }, {
            hideProgressBar()
            // This clears an error view left by an earlier failed load, as when onReloadView
            // retried.
            hideErrorView()
            company = it.data
            show()
        }, { viewModel.onGlobalError(it) })
    }

    override fun onReloadView() {
        // The retry repeats both requests, since either one may have failed.
        load()
        loadReviews()
    }

    private fun show() {
        // Both guards are needed: load can end after the view is destroyed, and show called before
        // the load ends has nothing to draw.
        val page = view ?: return
        val company = company ?: return
        // Only a resumed page sets the title, so a load that ends while another screen is on top
        // leaves that screen's title alone.
        if (isResumed) context.setCurrentTitle(company.companyName)
        page.findViewById<View>(R.id.company_content).visibility = View.VISIBLE
        page.findViewById<TextView>(R.id.company_name).text = company.companyName
        page.findViewById<TextView>(R.id.company_address).text = company.address
        // Locale.US keeps a decimal point whatever the device language: a rating of 4.37 shows as
        // "4.4".
        page.findViewById<TextView>(R.id.company_rating).text = String.format(Locale.US, "%.1f", company.rating)
        page.findViewById<TextView>(R.id.company_favorite).setText(
            if (company.isFavorite) R.string.company_favorite_remove else R.string.company_favorite_add
        )
        Glide.with(this).load(company.images?.big).into(page.findViewById<ImageView>(R.id.company_picture))
        widgets.forEach { it.onBindView() }
    }

    private fun book() {
        if (!(context as MainInterface).checkAuth(childFragmentManager)) return
        CreateAppointmentDialog.newInstance(company).show(childFragmentManager)
    }

    private fun toggleFavorite() {
        if (!(context as MainInterface).checkAuth(childFragmentManager)) return
        // An unloaded company sends id 0. The answer is the whole updated company, which replaces
        // the held one, so show flips the favourite label.
        viewModel.safeApiCall({ viewModel.repository.apiToggleFavorite(company?.id ?: 0) }, {
            company = it.data
            show()
            // The favourites block of the main tab adds or drops the company it is handed.
            context.onActivityResult(2222, Activity.RESULT_OK, Intent().putExtra("beauty_shop", it.data.ejectCompany()))
        }, { viewModel.onError(it) })
    }

    /**
     * Books again the appointment [appointmentId] of a review (mode 12): its specialist and its
     * services on today's terms.
     */
    fun repeat(appointmentId: Long) {
        if (!(context as MainInterface).checkAuth(childFragmentManager)) return
        // The price-check answer goes to RepeatAppointmentSuccess, which fills the prepared
        // EntryActivity intent and starts it; an error goes to RepeatAppointmentFailure.
        viewModel.safeApiCall({ viewModel.repository.apiCheckPrices(appointmentId, company?.id ?: 0) },
            RepeatAppointmentSuccess(Intent(context, EntryActivity::class.java), this), RepeatAppointmentFailure(this))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Every widget sees every result that carries data, whatever its request code. The 777
        // check below needs no data.
        if (data != null) widgets.forEach { it.onActivityResult(requestCode, data) }
        if (requestCode == 777 && resultCode == Activity.RESULT_OK) removeReview()
    }

    /** The block's reviews: the latest ones, with the company's evaluation. */
    private fun loadReviews() = viewModel.safeApiCall({ viewModel.repository.apiCompanyReviews(companyId, 10, 0, emptyMap()) }, { reviews ->
        widgets.forEach {
            // The request asks for 10 reviews from offset 0 with no filters. Every widget gets the
            // evaluation, but only ReviewsWidget gets the list; a null list becomes empty rather
            // than leaving the old reviews.
            it.evaluation = reviews.data.evaluation
            (it as? ReviewsWidget)?.items = reviews.data.list ?: arrayListOf()
            it.onBindView()
        }
    }, { viewModel.onError(it) })

    /** The reviews screen, at the list's [position] (0: its top; the header comes before the reviews). */
    private fun openReviews(position: Int) =
        parent?.replaceFragment(ReviewsFragment.newInstance(company?.ejectCompany(), null, emptyList(), position))

    override fun onMoreClick(tag: String) {
        openReviews(0)
    }

    override fun onItemClicked(position: Int) {
        // The +1 skips the header: the widget's first review, at 0, is position 1 of the reviews
        // screen's list.
        openReviews(position + 1)
    }

    override fun addReview() {
        if (!(context as MainInterface).checkAuth(childFragmentManager)) return
        viewModel.safeApiCall({ viewModel.repository.apiCheckReviews(companyId) }, {
            val visits = it.data.list ?: arrayListOf()
            // With exactly one visit in the answer, its review form opens directly; zero or
            // several visits open the list dialog instead.
            if (visits.size == 1) AddReviewDialog.newInstance(visits[0]).show(childFragmentManager)
            else MainReviewDialog.newInstance(visits, company?.companyName, MainReviewDialog.MODE_REVIEWS_LIST).show(childFragmentManager)
        }, { viewModel.onError(it) })
    }

    override fun clickPhoto(photos: List<PhotoUiCommon>, position: Int) {
        parent?.replaceFragment(PhotoPreviewFragment.newInstance(photos, position))
    }

    override fun onClickRepeat(appointment: Appointment) = repeat(appointment.id)

    override fun openWorker(workerId: Int) {
        parent?.replaceFragment(WorkerContainer.newInstance(company?.ejectCompany(), workerId))
    }

    override fun openServices(serviceId: Int) {
        parent?.replaceFragment(ServiceDescriptionFragment.newInstance(company?.ejectCompany(), company?.currency, serviceId, null))
    }

    override fun clickComments(answer: ReviewV2.Answer) {
        parent?.replaceFragment(CommentsFragment.newInstance(answer, company?.ejectCompany()))
    }

    override fun addComplaint() {
        if (!(context as MainInterface).checkAuth(childFragmentManager)) return
        // The complaint is made against the company by companyId, so it opens even before company
        // loads, with a null name, picture and address.
        ComplaintDialog.newInstance(companyId, company?.companyName, company?.images?.small, company?.address, ComplaintDialog.COMPANY)
            .show(childFragmentManager)
    }

    override fun onDeleteClicked(review: ReviewV2) {
        // This is stored first because removeReview reads it when the 777 result arrives.
        deletedReview = review
        DeleteDialog().setHeader(Garnetix.getStr(R.string.attention)).setMessage(Garnetix.getStr(R.string.hint_delete_review))
            .show(childFragmentManager, DeleteDialog::class.java.simpleName)
    }

    /** Deletes the review the dialog asked about; the screens that show it drop it (result 8). */
    private fun removeReview() = viewModel.safeApiCall({ viewModel.repository.apiRemoveReview(deletedReview?.id ?: 0L) }, {
        // The deletion is handed to the activity as DELETE_REVIEW with the review and the company
        // id. The widget's own list is not reloaded here.
        context.onActivityResult(ReviewsFragment.DELETE_REVIEW, Activity.RESULT_OK, Intent().putExtra("review", deletedReview).putExtra("bsID", companyId))
    }, { viewModel.onError(it) })
}
