/*
 * Builds the entries of a dropdown menu for the review at the shared clicked position in a paged
 * list. Each click handler reads the review again by clickedPositionState at click time, so it
 * acts on whatever position is stored then. It calls an optional callback with null fields
 * replaced by 0 or an empty string, then sets expandedState to false to collapse the menu. Share
 * is shown only for ratings above 3 and repeat booking only when the appointment id is not 0.
 * Go-to-profile and delete are always shown, with a strip between them.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.paging.compose.LazyPagingItems
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

/**
 * All four callbacks are nullable; when one is null its entry is still shown, and clicking it only
 * collapses the menu.
 */
internal class LostRatesMenuContent(
    private val reviews: LazyPagingItems<ReviewUI>,
    private val clickedPositionState: MutableIntState,
    private val onShareClick: ((companyId: Int, companyName: String) -> Unit)?,
    private val expandedState: MutableState<Boolean>,
    private val onBookAgainClick: ((appointmentId: Long, companyId: Int, companyName: String, companyType: String?) -> Unit)?,
    private val onCompanyProfileClick: ((companyId: Int, companyName: String?) -> Unit)?,
    private val onDeleteReviewClick: ((review: ReviewUI) -> Unit)?,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // Sharing is offered only for positive ratings
        if ((reviews[clickedPositionState.intValue]?.rating ?: 0) > 3) {
            // A missing review counts as rating 0 and hides this entry; rating 4 shows it, rating
            // 3 does not.
            DropdownMenuItem(
                text = { LostRatesRecommendText() },
                onClick = {
                    onShareClick?.invoke(
                        reviews[clickedPositionState.intValue]?.company?.id ?: 0,
                        reviews[clickedPositionState.intValue]?.company?.name ?: ""
                    )
                    expandedState.value = false
                }
            )
        }
        // A nullable Long is compared with 0L, so a missing review (null) also shows this entry;
        // clicking it then sends appointment id 0, company id 0, an empty name and a null type.
        if (reviews[clickedPositionState.intValue]?.appointmentId != 0L) {
            DropdownMenuItem(
                text = { LostRatesRepeatBookingText() },
                onClick = {
                    onBookAgainClick?.invoke(
                        reviews[clickedPositionState.intValue]?.appointmentId ?: 0L,
                        reviews[clickedPositionState.intValue]?.company?.id ?: 0,
                        reviews[clickedPositionState.intValue]?.company?.name ?: "",
                        reviews[clickedPositionState.intValue]?.type
                    )
                    expandedState.value = false
                }
            )
        }
        // Shown for every review; a missing review or company yields id 0 and an empty name.
        DropdownMenuItem(
            text = { LostRatesGoToProfileText() },
            onClick = {
                onCompanyProfileClick?.invoke(
                    reviews[clickedPositionState.intValue]?.company?.id ?: 0,
                    reviews[clickedPositionState.intValue]?.company?.name ?: ""
                )
                expandedState.value = false
            }
        )
        // Full-width strip of height margin_4dp in gray_07_or_gray_06 that sets the delete entry
        // apart from the others.
        Spacer(
            modifier = Modifier.height(dimensionResource(id = R.dimen.margin_4dp)).fillMaxWidth()
                .background(colorResource(id = R.color.gray_07_or_gray_06))
        )
        DropdownMenuItem(
            text = { LostRatesDeleteText() },
            onClick = {
                reviews[clickedPositionState.intValue]?.let {
                    // Unlike the other entries, delete sends nothing when the review is missing
                    // instead of falling back to defaults; the menu collapses in both cases.
                    onDeleteReviewClick?.invoke(it)
                }
                expandedState.value = false
            }
        )
    }
}
