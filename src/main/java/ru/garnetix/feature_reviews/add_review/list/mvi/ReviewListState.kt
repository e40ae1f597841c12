package ru.garnetix.feature_reviews.add_review.list.mvi

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import ru.garnetix.feature_reviews.add_review.main.mvi.ReviewCardUi

/** [appointmentId] 0: the two tabs (visits to rate, the user's reviews); else one visit's review. */
data class ReviewListState(
    val appointmentId: Long = 0L,
    val currentPage: Int = 0,
    val visitsUi: List<ReviewCardUi>? = null,
    val list: Flow<PagingData<ReviewUI>>? = null,
)
