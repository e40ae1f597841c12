/*
 * Composable pieces of the reviews list. Each one is a thin wrapper that builds a helper object (a
 * click action, a content holder or a shared lambda) and runs it in the caller's scope. The header
 * is drawn offset by half the scroll, and the page item draws nothing for a null review. The
 * filter chip works out one active flag from the filter's selected values. That flag picks the
 * chip colours, decides whether a multi filter shows at all, and chooses which action its tap
 * runs. Remembered states, such as the clear button's flag and the rating label, are overwritten
 * from the arguments on every recomposition, so the caller's values always win.
 */
package ru.garnetix.module.review.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import ru.garnetix.R
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse
import ru.garnetix.module.review.ReviewListState
import ru.garnetix.module.review.ReviewUI

/** The company's evaluation above the list; it moves up at half the speed of the list. */
@Composable
fun LazyItemScope.ReviewsHeader(
    state: ReviewListState?,
    scrolledY: Float,
    visible: Boolean,
    estimation: ReviewsListResponse.Data.Evaluation?,
    awardsData: Company.AwardsData?,
    awardsStatus: Boolean,
    openVisits: () -> Unit,
) {
    // graphicsLayer moves only the drawing, not the layout, so item positions in the list stay the
    // same. With scrolledY at -200 the header is drawn 100 px higher. The height is 250dp whenever
    // the state holds a list, even an empty one, and 170dp when the state or its list is null.
    Column(
        Modifier.graphicsLayer { translationY = 0.5f * scrolledY }
            .height(if (state?.list != null) 250.dp else 170.dp)
            .fillMaxWidth()
    ) {
        // The card slides in vertically when visible turns true. While it is false, the column
        // keeps its fixed height but shows nothing.
        AnimatedVisibility(visible = visible, enter = slideInVertically()) {
            CardEstimation(estimation, awardsData, awardsStatus, openVisits)
        }
    }
}

/**
 * ReviewsListEmptyItem gets the clearFilter callback, and its invoke runs with this item scope as
 * receiver.
 */
@Composable
fun LazyItemScope.ReviewsFilteredEmpty(clearFilter: () -> Unit) = with(ReviewsListEmptyItem(clearFilter)) { invoke() }

/**
 * A shared lambda from ReviewsListComposableLambdas, called with this item scope passed as its
 * receiver.
 */
@Composable
fun LazyItemScope.ReviewsEmpty() = ReviewsListComposableLambdas.noReviewsCard(this)

@Composable
fun ReviewsPageItem(
    review: ReviewUI?,
    clickPhoto: (List<PhotoUi>, Int) -> Unit,
    onClickRepeat: (Appointment) -> Unit,
    openWorker: (Int) -> Unit,
    openServices: (List<AddReviewsResponse.Service>) -> Unit,
    clickDelete: (ReviewUI) -> Unit,
    clickComments: (ReviewV2.Answer) -> Unit,
) {
    // A null review draws nothing, so its slot takes no height.
    if (review != null) {
        // The callbacks are passed through unchanged in ItemReviewList's order, with null in the
        // place between clickPhoto and onClickRepeat.
        ItemReviewList(REVIEWS_TYPE_LIST, review, clickPhoto, null, onClickRepeat, openWorker, openServices, clickDelete, clickComments)
    }
}

/** The red cross that clears the filters; it has no width while none is chosen. */
@Composable
fun ReviewsClearFiltersButton(clearFilter: () -> Unit, selected: Boolean) {
    // The state is remembered once for this call site and then overwritten with selected on every
    // recomposition. ListFiltersClearButton therefore always gets the same MutableState object,
    // and that object still tracks the latest argument.
    val state = remember { mutableStateOf(selected) }
    state.value = selected
    // ListFiltersClearButton(...) only builds the object; the trailing () runs it.
    ListFiltersClearButton(clearFilter, state)()
}

/**
 * The chip of one filter: the rating (a menu of its values), an on/off one, or the values chosen
 * of a multi one (it opens them in the sheet; it shows only while some are chosen).
 */
@Composable
fun LazyItemScope.ReviewsFilterChip(
    filter: DynamicFilter,
    setFilter: (String, String, List<FilterValue>?) -> Unit,
    showBottomSheet: () -> Unit,
    navController: NavHostController,
) {
    // A single-choice filter counts as active only when a value other than date_desc is selected,
    // so a list with only date_desc selected gives false. For every kind, a null value or null
    // list counts as inactive.
    val active = when (filter) {
        is DynamicFilter.Single -> filter.valueList?.any { it.isSelected && it.id != "date_desc" } == true
        is DynamicFilter.SelectBoolean -> filter.value?.isSelected == true
        is DynamicFilter.Multi -> filter.valueList?.any { it.isSelected } == true
    }
    // A multi filter with nothing selected returns before any state is created, so it has no chip
    // until one of its values is chosen.
    if (filter is DynamicFilter.Multi && !active) return
    // Both colours animate over 1000 ms whenever active flips. textColor is kept as a State and
    // passed on whole, so the content reads it itself; container is unwrapped here through by.
    val textColor = animateColorAsState(colorResource(if (active) R.color.white else R.color.color_text), tween(1000), label = "text")
    val container by animateColorAsState(colorResource(if (active) R.color.blue else R.color.white_or_gray_06), tween(1000), label = "chip")
    // This one state object is given both to the single-choice click action and to the menu
    // content below.
    val showRatingFilter = remember { mutableStateOf(false) }
    // The tap action is chosen by the kind of filter. The boolean filter gets setFilter for its
    // action, and the multi filter gets the sheet callback and the navController.
    val onClick = when (filter) {
        is DynamicFilter.Single -> ListFiltersShowRating(showRatingFilter)
        is DynamicFilter.SelectBoolean -> ToggleFilterAction(setFilter, filter)
        is DynamicFilter.Multi -> OpenExecutorScreenAction(showBottomSheet, navController, filter)
    }
    Card(onClick = onClick, modifier = Modifier.padding(end = 8.dp), colors = CardDefaults.cardColors(containerColor = container)) {
        when (filter) {
            is DynamicFilter.Single -> {
                // The label is remembered once and reassigned each recomposition from the first
                // selected value. Any id other than the two rating ids, including date_desc or no
                // selection at all, gives all_ratings. For example, a selected data_negative gives
                // negative_only.
                val label = remember { mutableIntStateOf(R.string.all_ratings) }
                label.intValue = when (filter.valueList?.firstOrNull { it.isSelected }?.id) {
                    "data_positive" -> R.string.positive_only
                    "data_negative" -> R.string.negative_only
                    else -> R.string.all_ratings
                }
                // These are the same three label ids that the when above can produce, handed to
                // the menu along with the current label.
                val values = listOf(R.string.all_ratings, R.string.positive_only, R.string.negative_only)
                with(RatingFilterMenuContent(textColor, label, showRatingFilter, values, setFilter, filter)) { Content() }
            }
            is DynamicFilter.SelectBoolean -> with(FilterLabelContent(filter, textColor)) { Content() }
            is DynamicFilter.Multi -> with(FilterValueCard(filter)) { Content() }
        }
    }
}

/**
 * The trailing item of the filter row: showBottomSheet goes to FilterCardItem, whose Content is
 * drawn in this item scope.
 */
@Composable
fun LazyItemScope.ReviewsFilterTail(showBottomSheet: () -> Unit) = with(FilterCardItem(showBottomSheet)) { Content() }

@Composable
fun ColumnScope.FilterChipByDefault() = ReviewsListComposableLambdas.allFiltersChip(this)

/** The rating filter's values, in the order the server gives them (all, positive, negative). */
@Composable
fun ColumnScope.RatingFilterValues(
    listPossibleValue: List<Int>,
    setFilter: (String, String, List<FilterValue>?) -> Unit,
    item: DynamicFilter,
    showRatingFilter: MutableState<Boolean>,
) = ListFiltersDropdownContent(listPossibleValue, setFilter, item, showRatingFilter)()

/** The bar of one number of stars. */
@Composable
fun LazyItemScope.LinearIndicator(ratingStars: ReviewsListResponse.Data.Evaluation.Star) =
    CardEstimationItem(remember(ratingStars.evaluation) { mutableStateOf(ratingStars.evaluation) })(this, 5 - ratingStars.level)

/** No one has rated the company yet. */
@Composable
fun EmptyRatingCompose() = EmptyListReviews()

/**
 * DeleteReviewAction is built and invoked at once, with showMenu handed over so the action can
 * change the menu's state.
 */
internal fun ItemReviewDeleteClick(clickDelete: (ReviewUI) -> Unit, review: ReviewUI, showMenu: MutableState<Boolean>) =
    DeleteReviewAction(clickDelete, review, showMenu)()
