/*
 * Fills a lazy column with exactly five rating rows, each drawn by a CardEstimationItem that reads
 * the same shared evaluation state.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse

class CardEstimationColumnContent(
    private val estimation: MutableState<ReviewsListResponse.Data.Evaluation?>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(
            count = 5,
            itemContent = CardEstimationItem(estimation)
        )
    }
}
