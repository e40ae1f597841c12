/*
 * Shows a paged list of reviews from state.list, an empty box while a refresh runs, or a
 * placeholder when nothing came back. Each row is drawn by LostRatesItem. A row's menu click
 * records that row's index and opens one shared DropdownMenu. The menu is placed at the last touch
 * point, which the list records without consuming the touch. The menu content receives the paged
 * items, the recorded index and the open flag. LostPreview feeds the screen a single fixed page.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewFontScale
import androidx.compose.ui.unit.DpOffset
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.flow.flowOf
import ru.garnetix.common.compose.crop
import ru.garnetix.common.compose.pxToDp
import ru.garnetix.common.entity.Icon
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewListState
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

/**
 * The opt-in is for pointerInteropFilter, which reads raw touch events on the list.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun LostRatesScreen(
    state: ReviewListState,
    onTipsClicked: ((String) -> Unit)? = null,
    onShareClick: ((companyId: Int, companyName: String) -> Unit)? = null,
    onBookAgainClick: ((appointmentId: Long, companyId: Int, companyName: String, type: String?) -> Unit)? = null,
    onCompanyProfileClick: ((companyId: Int, companyName: String?) -> Unit)? = null,
    onDeleteReviewClick: ((review: ReviewUI) -> Unit)? = null,
    onImageClick: ((List<Icon>, position: Int) -> Unit)? = null,
    onCommentsClick: ((ReviewV2.Answer?, company: AddReviewsResponse.Company?) -> Unit)? = null,
) {
    // Index of the row whose menu was opened last, starting at 0 before any click.
    // LostRatesMenuContent receives this holder so it can look up that row in items.
    val clickedPosition = remember { mutableIntStateOf(0) }
    val listState = rememberLazyListState()
    // Open flag of the dropdown. A row's menu click sets it and dismissing the menu clears it. The
    // holder itself is passed to the menu content.
    val expanded = remember { mutableStateOf(false) }

    // Needs state.list to be set, because with a null flow the !! throws.
    val items = state.list?.collectAsLazyPagingItems()!!

    // Last touch position, used to place the dropdown menu
    var pointerOffset by remember { mutableStateOf(Offset.Zero) }

    val lazyListState = remember(items.itemCount) {
        LazyListState(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset)
    }

    // This is tested before the item count, so a refresh in progress shows an empty box instead of
    // the placeholder text.
    if (items.loadState.refresh is LoadState.Loading) {
        Box(modifier = Modifier.fillMaxSize())
    } else if (items.itemCount == 0) {

        VisitsPlaceHolder(
            stringResource(R.string.here_will_be_you_review),
            stringResource(R.string.here_will_be_you_review_2)

        )

    } else if (items.itemCount > 0) {
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    colorResource(R.color.color_window),
                ),
            Alignment.TopStart
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateContentSize()
                    .background(
                        colorResource(id = R.color.color_window),

                        )
                    .pointerInteropFilter { event ->
                        pointerOffset = Offset(event.x, event.y)
                        // Returning false leaves the event unconsumed, so rows still get their
                        // taps. The handler only remembers where the finger was.
                        false
                    },
                state = if (items.itemCount == 0) lazyListState else {
                    listState
                },
            ) {
                // Each row gets the whole paged collection plus its index rather than a single
                // item, and the menu callback captures that index.
                items(items.itemCount) { index ->
                    LostRatesItem(
                        items,
                        index,
                        onImageClick,
                        onTipsClicked,
                        onCommentsClick,
                        onMenuClick = {
                            clickedPosition.intValue = index
                            expanded.value = true
                        }
                    )
                }

            }
        }
    }
    // Runs whenever the item count changes and keeps the list at its current first item and
    // offset, so pages loaded or inserted above do not shift what the user sees.
    LaunchedEffect(items.itemCount) {
        listState.scrollToItem(
            listState.firstVisibleItemIndex,
            listState.firstVisibleItemScrollOffset
        )
    }

    // Composed after the if chain, so the dropdown exists whichever branch was shown above it.
    Box(
        Modifier.fillMaxSize()
    ) {

        val menuModifier =
            Modifier
                .background(
                    (colorResource(id = R.color.white_or_black))
                )
                .crop(horizontal = dimensionResource(R.dimen.margin_8dp))
        // The touch point, taken in the list's coordinates, goes through pxToDp. Its x is then
        // shifted left by margin_16dp, so the menu opens a little left of the finger with its top
        // at the touch height.
        val dropdownOffset = DpOffset(
            pxToDp(pointerOffset.x) - dimensionResource(R.dimen.margin_16dp),
            pxToDp(pointerOffset.y)
        )

        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = menuModifier,
            offset = dropdownOffset

        ) {
            // LostRatesMenuContent returns a function of the menu's scope. It is applied here to
            // this so its entries land inside the DropdownMenu.
            LostRatesMenuContent(
                items,
                clickedPosition,
                onShareClick,
                expanded,
                onBookAgainClick,
                onCompanyProfileClick,
                onDeleteReviewClick
            )(this)

        }
    }
}

/**
 * Sample screen rendered at several font scales to check how the review text fits.
 */
@PreviewFontScale
@Composable
fun LostPreview() {
    val previewList = listOf(
        ReviewUI(
            company = AddReviewsResponse.Company(name = "Салон Пример"),
            rating = 3,
            dateAdd = "25 янв 2023",
            servicesNames = "Маникюр с покрытием гель-лак, педикюр с покрытием гель-лак ",
            userNick = "Анна Смирнова",
            impression = "Я глубоко разочарована! Мой маникюр выглядит так, словно его делали спеша. Неровные края, неравномерное пок..."
        )

    )

    // PagingData.from wrapped in flowOf gives one fixed page holding the single sample row, so the
    // preview needs no paging source.
    LostRatesScreen(ReviewListState(list = flowOf(PagingData.from(previewList))))

}
