/*
 * Shows the review list either as two swipeable tabs or as a single list, depending on whether
 * state.appointmentId is zero. When the id is zero, a TabRow and a HorizontalPager share one
 * PagerState. Tapping a tab animates the pager to that page, and each page the pager lands on is
 * reported through onPageChange. The caller is expected to write that index back into
 * state.currentPage, which drives the tab highlight and indicator. When the id is nonzero, only
 * LostRatesScreen is drawn, with no tabs or pager. All callbacks are optional and are passed
 * unchanged to the child screens.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import ru.garnetix.common.entity.Icon
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewListState
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

/**
 * The selected tab and its indicator read state.currentPage, not pagerState.currentPage. After a
 * swipe, the highlight only moves once the caller feeds the onPageChange index back into state.
 */
@Composable
fun TabScreen(
    state: ReviewListState,
    onPageChange: ((Int) -> Unit)? = null,
    onRangeChange: ((Int) -> Unit)? = null,
    onItemClicked: ((Int) -> Unit)? = null,
    onClose: ((Long, Int) -> Unit)? = null,
    onTipsClick: ((String) -> Unit)? = null,
    onShareClick: ((Int, String) -> Unit)? = null,
    onBookAgainClick: ((Long, Int, String, String?) -> Unit)? = null,
    onCompanyProfileClick: ((Int, String?) -> Unit)? = null,
    onDeleteReviewClick: ((ReviewUI) -> Unit)? = null,
    onImageClick: ((images: List<Icon>, position: Int) -> Unit)? = null,
    onCommentsClick: ((answer: ReviewV2.Answer?, company: AddReviewsResponse.Company?) -> Unit)? = null
) {
    // A review opened for a specific appointment shows only one page
    val pagerState = rememberPagerState(
        initialPage = state.currentPage,
        initialPageOffsetFraction = 0f
    ) { if (state.appointmentId == 0L) 2 else 1 }

    // animateScrollToPage is a suspend function and Tab's onClick is not, so taps launch the
    // scroll in this composition-bound scope.
    val coroutineScope = rememberCoroutineScope()
    // The order must match the pager pages: index 0 is EmptyRatesScreen and index 1 is
    // LostRatesScreen.
    val tabs = listOf(
        stringResource(R.string.you_can_rate),
        stringResource(R.string.lost_rates)
    )

    // This is keyed on pagerState, so the collector restarts only if the pager state object
    // changes. snapshotFlow emits the current page when collection starts and then each distinct
    // change. For example, a swipe from page 0 to page 1 calls onPageChange(1) once.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { index -> onPageChange?.invoke(index) }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (state.appointmentId == 0L) {
            TabRow(
                selectedTabIndex = state.currentPage,
                containerColor = colorResource(id = R.color.color_window),
                contentColor = colorResource(id = R.color.color_text),
                indicator = { tabPositions ->
                    if (state.currentPage < tabPositions.size) {
                        // The size check above keeps tabPositions[state.currentPage] in range.
                        // With two tabs, a currentPage of 2 draws no indicator instead of
                        // throwing.
                        TabRowDefaults.PrimaryIndicator(
                            modifier = Modifier.tabIndicatorOffset(tabPositions[state.currentPage]),
                            width = 80.dp,
                            color = colorResource(id = R.color.gray_2)
                        )
                    }
                },
                divider = {}
            ) {
                // A tab click only scrolls the pager. The selection itself changes later, through
                // the snapshotFlow callback and the caller's state update.
                tabs.forEachIndexed { index, tab ->
                    Tab(
                        selected = state.currentPage == index,
                        onClick = { coroutineScope.launch { pagerState.animateScrollToPage(index) } },
                        modifier = Modifier.fillMaxWidth(),
                        text = { Text(text = tab) }
                    )
                }
            }

            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize()
            ) { page ->
                when (page) {
                    // Page 0 receives only the range, close and item-click callbacks.
                    0 -> {
                        EmptyRatesScreen(
                            state = state,
                            onRangeChange = onRangeChange,
                            onClose = onClose,
                            onItemClicked = onItemClicked
                        )
                    }

                    1 -> {
                        // Page 1 receives the tips, share, rebook, profile, delete, image and
                        // comment callbacks.
                        LostRatesScreen(
                            state = state,
                            onTipsClicked = onTipsClick,
                            onShareClick = onShareClick,
                            onBookAgainClick = onBookAgainClick,
                            onCompanyProfileClick = onCompanyProfileClick,
                            onDeleteReviewClick = onDeleteReviewClick,
                            onImageClick = onImageClick,
                            onCommentsClick = onCommentsClick
                        )
                    }
                }
            }
        } else {
            // With a nonzero appointmentId, this list is shown directly. The single-page
            // pagerState created above is not attached to any pager here.
            LostRatesScreen(
                state = state,
                onTipsClicked = onTipsClick,
                onShareClick = onShareClick,
                onBookAgainClick = onBookAgainClick,
                onCompanyProfileClick = onCompanyProfileClick,
                onDeleteReviewClick = onDeleteReviewClick,
                onImageClick = onImageClick,
                onCommentsClick = onCommentsClick
            )
        }
    }
}

/**
 * The preview uses appointmentId 0 so the tabbed layout renders. With every callback null, tapping
 * a tab still scrolls the pager, but nothing is reported back.
 */
@Preview
@Composable
fun TabScreenPreview() {
    TabScreen(
        state = ReviewListState(
            appointmentId = 0L
        )
    )
}
