/*
 * Renders one review from a paged list as a full-width, flat, rounded card and hands the card body
 * to CardMyRating. The class is a composable function object taking a lazy item scope and a list
 * position, so it can serve directly as item content. It looks up the review by that position and
 * passes the image, tips and comments callbacks to the card along with the shared expanded and
 * clicked-position states. It adds no logic of its own beyond this layout.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.paging.compose.LazyPagingItems
import ru.garnetix.common.entity.Icon
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

internal class LostRatesItemContent(
    private val reviews: LazyPagingItems<ReviewUI>,
    private val onImageClick: (images: List<Icon>, position: Int) -> Unit,
    private val onTipsClicked: (url: String) -> Unit,
    private val onCommentsClick: (answer: ReviewV2.Answer, company: AddReviewsResponse.Company) -> Unit,
    private val expandedState: MutableState<Boolean>,
    private val clickedPositionState: MutableIntState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, position: Int) {
        // The LazyItemScope receiver is required for animateItemPlacement below, which animates
        // the card when its position in the list changes.
        with(itemScope) {
            // Indexing LazyPagingItems also reports the access to the pager, which can trigger
            // loading of further pages; the result is null while the item is a placeholder, and it
            // is passed to the card as is.
            val item = reviews[position]
            // Padding is applied on start, top and end only, so cards are spaced by their top
            // padding alone; both elevations are 0 so the card stays flat even when pressed.
            Card(
                modifier = Modifier.fillMaxWidth().animateItemPlacement().padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_16dp),
                    end = dimensionResource(id = R.dimen.margin_16dp)
                ),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
                colors = CardDefaults.cardColors(
                    containerColor = colorResource(id = R.color.white_or_gray_06),
                    contentColor = colorResource(id = R.color.white_or_gray_06)
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp
                )
            ) {
                // The expanded and clicked-position states go to the card unchanged, and
                // isMyRatings is fixed to false for this list.
                CardMyRating(
                    item = item,
                    position = position,
                    onImageClick = onImageClick,
                    onTipsClicked = onTipsClicked,
                    onCommentsClick = onCommentsClick,
                    isExpandedState = expandedState,
                    clickedPositionState = clickedPositionState,
                    isMyRatings = false
                )
            }
        }
    }
}
