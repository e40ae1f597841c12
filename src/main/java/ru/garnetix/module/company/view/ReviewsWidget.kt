/*
 * Shows a company's reviews in a Compose grid placed inside an inflated XML layout. onBindView
 * maps the inherited items to ReviewUI and pushes them into a MutableStateFlow that the grid
 * observes, so later updates to that flow re-render it. Each user action in the grid is forwarded
 * to every registered listener of the matching type. onActivityResult applies results from the
 * review screens by removing a deleted review from items or by showing a returned list of reviews.
 */
package ru.garnetix.module.company.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.getParcelable
import ru.garnetix.common.base.getParcelableArrayList
import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.PhotoUiCommon
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.legacy.listener.company.MoreClickListener
import ru.garnetix.legacy.listener.company.ReviewClickListener
import ru.garnetix.module.review.ReviewUI
import ru.garnetix.module.review.ReviewsFragment
import ru.garnetix.module.review.toReviewV2
import ru.garnetix.module.review.toUi
import ru.garnetix.module.review.composable.ReviewsGridComposable

class ReviewsWidget(context: Context) : CompanyWidget<ReviewV2>(context) {
    private var title: String? = null

    /**
     * The flow the grid observes. setContent takes asStateFlow() of the instance held at bind
     * time, so updates reach the grid only through update on that same instance.
     */
    var list: MutableStateFlow<List<ReviewUI>> = MutableStateFlow(emptyList())

    override fun getTag(): Any {
        return tagName()
    }

    override fun onCreateView(
        inflater: LayoutInflater?, container: ViewGroup?
    ): View? {
        // With attachToRoot set to true, inflate adds the layout to container and returns
        // container, not the layout root.
        return inflater?.inflate(R.layout.view_company_reviews, container, true)
    }

    override fun onBindView() {
        val composeView = containerView?.findViewById<ComposeView>(R.id.compose_grid_reviews)

        // Filled before setContent so the first composition already has the reviews.
        this@ReviewsWidget.list.update { items.map { it.toUi() } }

        composeView?.setContent {
            ReviewsGridComposable(
                this.list.asStateFlow(),
                evaluation,
                { position: Int ->
                    events?.forEach {
                        // Each callback walks all events and acts only on listeners of the checked
                        // type. If events is null or has no match, the tap does nothing.
                        if (it is ReviewClickListener) {
                            it.onItemClicked(position)
                        }
                    }
                },
                {
                    events?.forEach {
                        if (it is ReviewClickListener) {
                            it.addReview()
                        }
                    }
                },
                {
                    events?.forEach {
                        if (it is MoreClickListener) {
                            // Passes this widget's tag so the listener can tell which widget asked
                            // for more.
                            it.onMoreClick(tagName())
                        }
                    }
                },
                { photos: List<PhotoUi>, position: Int ->
                    events?.forEach {
                        if (it is ReviewClickListener) {
                            // Converts the grid's photo models to PhotoUiCommon and keeps only id
                            // and link, in the same order, so position still points at the same
                            // photo.
                            it.clickPhoto(photos.map { uiPhoto ->
                                PhotoUiCommon(
                                    uiPhoto.id, uiPhoto.link
                                )
                            }, position)
                        }
                    }
                },
                { appointment: Appointment? ->
                    events?.forEach {
                        // A null appointment is dropped before it reaches any listener.
                        if (it is ReviewClickListener && appointment != null) {
                            it.onClickRepeat(appointment)
                        }
                    }
                },
                { workerId: Int? ->
                    events?.forEach {
                        if (it is ReviewClickListener && workerId != null) {
                            it.openWorker(workerId)
                        }
                    }
                },
                { services: List<AddReviewsResponse.Service> ->
                    events?.forEach {
                        if (it is ReviewClickListener) {
                            // Only the first service's id is opened. An empty list opens nothing.
                            services.firstOrNull()?.also { item ->
                                it.openServices(item.id)
                            }
                        }
                    }
                },
                { answer: ReviewV2.Answer ->
                    events?.forEach {
                        if (it is ReviewClickListener) {
                            it.clickComments(answer)
                        }
                    }
                },
                {
                    events?.forEach {
                        if (it is ReviewClickListener) {
                            it.addComplaint()
                        }
                    }
                },
                { review: ReviewUI ->
                    events?.forEach {
                        if (it is ReviewClickListener) {
                            it.onDeleteClicked(review.toReviewV2())
                        }
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, data)

        // The superclass handles the result first. This block then reacts only to the two review
        // request codes, and any other code leaves the grid unchanged.
        if (requestCode == ReviewsFragment.DELETE_REVIEW) {
            val review = data?.getParcelable("review", ReviewV2::class.java)
            // Matches by id, so every item with the deleted review's id is removed. If the extra
            // is missing, review is null and nothing is removed, but the grid is still rebuilt.
            this@ReviewsWidget.items.removeIf { review != null && it.id == review.id }
            this@ReviewsWidget.list.update { this@ReviewsWidget.items.map { it.toUi() } }
        }

        if (requestCode == ReviewsFragment.ADD_REVIEW) {
            // If the result has a reviews list, that list replaces what the grid shows, while
            // items itself is left as it was. If the list is absent, the grid is rebuilt from
            // items.
            data?.getParcelableArrayList("reviews", ReviewV2::class.java).also { list ->
                this@ReviewsWidget.list.update { list?.map { it.toUi() } ?: this@ReviewsWidget.items.map { it.toUi() } }
            }
        }
    }

    override fun setTitle(title: String?) {
        this.title = title
    }

    override fun getTitle(): String {
        return Garnetix.getStr(R.string.reviews)
    }

    /**
     * The class's simple name serves as this widget's tag, returned by getTag and passed to
     * onMoreClick.
     */
    override fun tagName(): String = ReviewsWidget::class.java.simpleName

    override fun initCallbacks() = Unit
}
