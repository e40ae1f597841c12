/*
 * Renders the reviews list header as a lazy-list item: a fixed-height column whose graphics layer
 * is set up from scroll data, holding an animated block with the estimation card and the filter
 * row. Scroll tracking uses plain Ref boxes and listState handed to HeaderGraphicsBlock. The
 * visibility, expanded and bottom-sheet flags are MutableStates shared with the caller, so
 * toggling them elsewhere recomposes this header.
 */
package ru.garnetix.module.review.composable

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import kotlin.jvm.internal.Ref
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue
import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse
import ru.garnetix.module.review.ReviewListState

/**
 * Implemented as a composable function object so it can be passed directly as item content, with
 * every dependency injected through the constructor.
 */
private class ReviewsHeaderItem(
    private val state: State<ReviewListState>,
    private val scrolledY: Ref.FloatRef,
    private val listState: LazyListState,
    private val previousOffset: Ref.IntRef,
    private val visibilityHeaderState: MutableState<Boolean>,
    private val estimation: State<ReviewsListResponse.Data.Evaluation>,
    private val awardsData: Company.AwardsData,
    private val awardsStatus: Boolean,
    private val openVisits: () -> Unit,
    private val listFilter: State<List<DynamicFilter>>,
    private val clearFilter: () -> Unit,
    private val navControllerFilter: NavHostController,
    private val setFilter: (String, String, List<FilterValue>?) -> Unit,
    private val expandedState: MutableState<Boolean>,
    private val showBottomSheetState: MutableState<Boolean>,
    private val typeSheetState: MutableState<Int>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Ref boxes are not snapshot state, so writing to them never triggers recomposition by
        // itself. Height is 250.dp once the review state holds a list and 170.dp while list is
        // null.
        val modifier = Modifier
            .graphicsLayer(
                HeaderGraphicsBlock(scrolledY, listState, previousOffset)
            )
            .height(if (state.value?.list != null) 250.dp else 170.dp)
            .fillMaxWidth()

        Column(
            modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Reading visibilityHeaderState.value here makes this item recompose whenever the flag
            // flips. When it is true the block slides in vertically, and when it is false the
            // default exit animation runs.
            AnimatedVisibility(
                visible = visibilityHeaderState.value,
                enter = slideInVertically(),
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    CardEstimation(estimation.value, awardsData, awardsStatus, openVisits)
                    // Because remember has no keys, the ExpandedChange and openBottomSheet results
                    // from the first composition are kept, so FiltersCompose receives the same
                    // callback objects on every recomposition.
                    FiltersCompose(
                        clearFilter,
                        navControllerFilter,
                        listFilter.value,
                        remember { ExpandedChange(expandedState) },
                        setFilter,
                        remember { openBottomSheet(showBottomSheetState, typeSheetState) },
                    )
                }
            }
        }
    }
}
