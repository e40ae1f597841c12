/*
 * Turns the review list's intents into state and navigation. reload builds a new Pager over
 * MyReviewsSource, caches its flow in viewModelScope and stores it with the appointment id. With
 * id 0 it also fetches the visits to rate into visits and their cards into visitsUi. Rating
 * depends on call order: ItemClick stores an index first, then ChangeRating opens the review
 * dialog for the visit at that index. Removing a review, or SkipAfterRate, reloads with the stored
 * id, while skipping a rating refetches only the visits.
 */
package ru.garnetix.feature_reviews.add_review.list

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.core.BaseMVIViewModel
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.data.network.ApiException
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewListIntent
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewListState
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI
import ru.garnetix.feature_reviews.add_review.main.mvi.ReviewCardUi
import ru.garnetix.feature_reviews.add_review.match.MatchBottomDialog
import ru.garnetix.feature_reviews.add_review.review.AddReviewDialog
import ru.garnetix.firebase.loadReviewsRequest
import ru.garnetix.module.company.CompanyContainer

/**
 * My reviews: the visits waiting for a rating and the user's reviews (paged), or one visit's
 * review. Rating a visit opens its review; a review can be shared, booked again, its company
 * opened, or deleted (its visit then waits for a rating again).
 */
class ReviewsListViewModel : BaseMVIViewModel<ReviewListState, ReviewListIntent>() {

    /**
     * Raw visits in the same order as visitsUi, so a card index from ItemClick picks the matching
     * visit here.
     */
    private var visits: List<AddReviewsResponse.Visit> = emptyList()
    /**
     * Index set by ItemClick; if it falls outside visits, getOrNull yields null and ChangeRating
     * shows nothing.
     */
    private var clicked = 0

    override fun getInitialState() = ReviewListState()

    override fun processIntents(intent: ReviewListIntent) {
        when (intent) {
            is ReviewListIntent.InitParams -> reload(intent.entryId)
            is ReviewListIntent.PageChange -> updateStateImmediately { copy(currentPage = intent.page) }
            is ReviewListIntent.ItemClick -> clicked = intent.index
            is ReviewListIntent.ChangeRating ->
                visits.getOrNull(clicked)?.let { view.showDialog(AddReviewDialog.newInstance(it, intent.rating)) }
            is ReviewListIntent.SkipRate -> safeApiCall(
                call = { repository.apiSkipRate(intent.entryId, intent.companyId) },
                successBody = { loadVisits() },
                errorBody = { onError(it) },
            )
            is ReviewListIntent.SkipAfterRate -> reload(state.value?.appointmentId ?: 0L)
            is ReviewListIntent.RepeatAppointment -> with(intent) { repeat(appointmentId, Company(id = companyId, companyName = companyName), type) }
            is ReviewListIntent.GoToProfile ->
                (view as BaseAppFragment).parent?.replaceFragment(CompanyContainer.newInstance(intent.companyId, intent.companyName))
            is ReviewListIntent.RemoveReview -> safeApiCall(
                call = { repository.apiRemoveReview(intent.item.id) },
                successBody = { reload(state.value?.appointmentId ?: 0L) },
                errorBody = { onError(it) },
            )
        }
    }

    /**
     * Each call makes a new Pager, so paging starts again from offset 0; cachedIn keeps loaded
     * pages for every collector while the view model lives.
     */
    private fun reload(appointmentId: Long) {
        val list = Pager(PagingConfig(pageSize = PAGE, initialLoadSize = PAGE)) { MyReviewsSource(repository, appointmentId) }
            .flow.cachedIn(viewModelScope)
        updateStateImmediately { copy(appointmentId = appointmentId, list = list) }
        // Visits are fetched only in the two-tab mode; a single visit's review has no visits tab.
        if (appointmentId == 0L) loadVisits()
    }

    /**
     * A null list from the server becomes empty, so after a successful load visitsUi is an empty
     * list, not null.
     */
    private fun loadVisits() = safeApiCall(loadReviewsRequest(), {
        visits = it.data.list.orEmpty()
        updateStateImmediately { copy(visitsUi = visits.map(ReviewCardUi::from)) }
    }, { onError(it) })

    /** Books the visit again: first the changed terms to confirm, if any. */
    private fun repeat(appointmentId: Long, company: Company, type: String?) = safeApiCall(
        call = { repository.apiCheckPrices(appointmentId, company.id) },
        successBody = { response ->
            val workerId = response.data.employee?.id ?: 0
            val services = response.data.services
            if (services?.any { it.isChanged() } == true) {
                // At least one service changed, so the user confirms the new terms before booking;
                // workerId is 0 when the response names no employee.
                view.showDialog(MatchBottomDialog.newInstance(workerId, services, company, type))
            } else {
                // Nothing changed: the booking goes to root as a signal, carrying the specialist
                // id, the company, the services as returned (possibly null) and the type.
                root.onSignalReceived("RETRY_ENTRY_SIGNAL", Bundle().apply {
                    putInt("master_id", workerId)
                    putParcelable("beauty_shop", company)
                    putParcelableArrayList("services", services)
                    putString("type", type)
                })
            }
        },
        errorBody = { onError(it) },
    )

    /**
     * Pages are keyed by offset into the review list. There is no previous key, so the list only
     * grows forward, and getRefreshKey returns null, so any refresh restarts at offset 0.
     */
    private class MyReviewsSource(private val repository: RepositoryImpl, private val appointmentId: Long) :
        PagingSource<Int, ReviewUI>() {

        override fun getRefreshKey(state: PagingState<Int, ReviewUI>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ReviewUI> {
            // The first load has no key and starts at offset 0.
            val offset = params.key ?: 0
            val response = try {
                repository.apiLoadMyReviews(params.loadSize, offset, appointmentId)
            } catch (e: Exception) {
                // Any thrown exception becomes an error result for the paging UI to show, instead
                // of escaping the coroutine.
                return LoadResult.Error(e)
            }
            // A response flagged as an error also becomes an error result, wrapping its error in
            // an ApiException.
            if (response.isError) return LoadResult.Error(ApiException(response.error))
            val list = response.data.list.orEmpty()
            // The next key is the offset plus the items received. With loadSize 20 at offset 0, 20
            // items give key 20; 7 items, fewer than asked, give null and end the list.
            return LoadResult.Page(list.map { it.toUi() }, null, if (list.size < params.loadSize) null else offset + list.size)
        }
    }

    companion object {
        /**
         * Both the page size and the first load, so every request asks for 20 reviews.
         */
        private const val PAGE = 20

        /**
         * A review without an appointment gets appointmentId 0 and a null type and service names;
         * service names are joined with ", " and null names count as empty.
         */
        private fun ReviewV2.toUi() = ReviewUI(
            id = id,
            company = company,
            rating = rating,
            appointmentId = appointment?.id ?: 0L,
            type = appointment?.type,
            answer = answer,
            tipsLink = tipsLink,
            images = images,
            dateAdd = date,
            servicesNames = appointment?.services?.joinToString(", ") { it.name.orEmpty() },
            userNick = author?.name,
            impression = text,
        )
    }
}
