/*
 * Supplies the per-index content for the paged review list, drawing one ItemReviewList row for
 * each loaded review.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.paging.compose.LazyPagingItems
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.module.review.ReviewUI

/**
 * Its (LazyItemScope, Int) shape fits the item-content lambda of LazyListScope.items(count), and
 * the callbacks are forwarded unchanged to each row.
 */
private class ReviewsItemsContent(
    private val stateReviews: LazyPagingItems<ReviewUI>?,
    private val clickPhoto: (List<PhotoUi>, Int) -> Unit,
    private val onClickRepeat: (Appointment) -> Unit,
    private val openWorker: (Int) -> Unit,
    private val openServices: (List<AddReviewsResponse.Service>) -> Unit,
    private val clickDelete: (ReviewUI) -> Unit,
    private val clickComments: (ReviewV2.Answer) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // LazyPagingItems.get also tells Paging which index is being shown, which can trigger
        // loading more pages. When stateReviews is null or the item is not loaded yet, nothing is
        // emitted for that index.
        stateReviews?.get(index)?.also { model ->
            ItemReviewList(
                REVIEWS_TYPE_LIST,
                model,
                clickPhoto,
                null,
                onClickRepeat,
                openWorker,
                openServices,
                clickDelete,
                clickComments
            )
        }
    }
}
