/*
 * Pages a company's reviews for Paging by offset: each key is the number of reviews already
 * loaded. Each load sends the selected filter values as a name-to-value query. The two top-level
 * functions fetch the filter list and one filter's possible values from the repository. Errors are
 * reported to the view model on the main thread and returned as a load error, while cancellation
 * is rethrown so Paging can stop.
 */
package ru.garnetix.module.review

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.data.network.ApiException
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse

/** The filters of the company's reviews. */
@Suppress("UNUSED_PARAMETER")
suspend fun filterCategoriesRequest(scope: CoroutineScope, companyId: Int) = RepositoryImpl.instance.apiReviewFilters(companyId)

/** The values the company's filter [filterName] can take. */
@Suppress("UNUSED_PARAMETER")
suspend fun possibleValuesRequest(scope: CoroutineScope, companyId: Int, filterName: String) =
    RepositoryImpl.instance.apiReviewFilterValues(companyId, filterName)

/**
 * The pages of the company's reviews that [filters] choose: each filter goes by its name with the
 * id of its value (a single one), the ids of its values (a multi one, comma-separated) or "1" (a
 * bool one that is on). The evaluation of every page goes to [getEstimation].
 */
class ReviewsPagerSource(
    private val getEstimation: (ReviewsListResponse.Data.Evaluation?) -> Unit,
    private val filters: List<DynamicFilter>,
    private val viewModel: ReviewsViewModel,
    private val companyId: Int,
) : PagingSource<Int, ReviewUI>() {

    // With no refresh key, every refresh starts again from offset 0.
    override fun getRefreshKey(state: PagingState<Int, ReviewUI>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ReviewUI> {
        val offset = params.key ?: 0
        // A filter with nothing selected maps to null and is left out. A multi filter with ids 3
        // and 7 selected sends "3,7", and a bool filter that is on sends "1". If two filters share
        // a name, toMap keeps the later one.
        val query = filters.mapNotNull { filter ->
            when (filter) {
                is DynamicFilter.Single -> filter.valueList?.firstOrNull { it.isSelected }?.id
                is DynamicFilter.Multi -> filter.valueList.orEmpty().filter { it.isSelected }.joinToString(",") { it.id.orEmpty() }.ifEmpty { null }
                is DynamicFilter.SelectBoolean -> "1".takeIf { filter.value?.isSelected == true }
            }?.let { filter.name.orEmpty() to it }
        }.toMap()
        return try {
            val response = viewModel.repository.apiCompanyReviews(companyId, params.loadSize, offset, query)
            if (response.isError) throw ApiException(response.error)
            getEstimation(response.data.evaluation)
            val list = response.data.list.orEmpty()
            // prevKey is null because paging only goes forward. A next offset is offered only
            // while the page is non-empty and fewer than count reviews are loaded: offset 20 plus
            // 20 items with count 40 ends paging.
            LoadResult.Page(list.map { it.toUi() }, null, (offset + list.size).takeIf { list.isNotEmpty() && it < response.data.count })
        } catch (e: Exception) {
            // Rethrown so that coroutine cancellation does not become an error page.
            if (e is CancellationException) throw e
            // Switched to the main dispatcher for the view model's error handling, since load runs
            // on Paging's own context.
            withContext(Dispatchers.Main) { viewModel.onError(e) }
            LoadResult.Error(e)
        }
    }
}
