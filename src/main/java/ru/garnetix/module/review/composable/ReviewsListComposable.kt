/*
 * Draws the reviews screen as one scrolling list: a header, a sort control and a row of filter
 * chips, then either the paged reviews or an empty message, plus a bottom sheet of filters.
 * ReviewsListComposable reads the paged list from ReviewsViewModel's state, and the filters and
 * rating from its filterState and estimation. It passes the filters down to FiltersCompose and
 * then to ListFiltersForReviews. User choices never change the filters here; they go out only
 * through callbacks such as setFilter and clearFilter. The sort menu's open flag and the sheet
 * flags belong to ReviewsListComposable, and the lower composables change them only through the
 * lambdas it passes in.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.paging.compose.collectAsLazyPagingItems
import kotlinx.coroutines.launch
import ru.garnetix.R
import ru.garnetix.common.compose.crop
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.module.review.ReviewUI
import ru.garnetix.module.review.ReviewsViewModel
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi

/**
 * Value stored in typeSheet to mark the filter sheet as the one to show; it is the only sheet type
 * this screen checks for.
 */
const val SHEET_FILTER_REVIEWS = 1

/**
 * Root composable of the reviews list; it owns the sort-menu flag, the sheet flags and the main
 * scroll state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReviewsListComposable(
    viewModel: ReviewsViewModel,
    awardsData: Company.AwardsData?,
    setFilter: (type: String, name: String, value: List<FilterValue>?) -> Unit,
    awardsStatus: Boolean,
    navControllerFilter: NavHostController,
    loadPossibleValuesFilter: (type: String, filterName: String, callback: () -> Unit) -> Unit,
    clickPhoto: (photos: List<PhotoUi>, position: Int) -> Unit,
    openVisits: () -> Unit,
    onClickRepeat: (Appointment) -> Unit,
    openWorker: (idWorker: Int) -> Unit,
    openServices: (List<AddReviewsResponse.Service>) -> Unit,
    clearFilter: () -> Unit,
    clickComments: (ReviewV2.Answer) -> Unit,
    clickDelete: (ReviewUI) -> Unit,
) {
    val state by viewModel.state.observeAsState()
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // Runs on every recomposition. A non-zero movingByPosition is a pending scroll target, and it
    // is cleared once that index is shown (at the top, or lower down for the last items, which
    // cannot reach the top), so a target not loaded yet is tried again.
    scope.launch {
        if (viewModel.movingByPosition != 0) {
            listState.scrollToItem(viewModel.movingByPosition)
        }
        if (listState.layoutInfo.visibleItemsInfo.any { it.index == viewModel.movingByPosition }) {
            viewModel.setPosition(0)
        }
    }
    // Null while the view model has no state or no paged list; the header is still drawn then and
    // no review rows are added.
    val lazyPagingItems = state?.list?.collectAsLazyPagingItems()
    // Copy of the current scroll position, recreated whenever the item count changes
    val scrollState = remember(lazyPagingItems?.itemCount) {
        LazyListState(listState.firstVisibleItemIndex, listState.firstVisibleItemScrollOffset)
    }
    // These plain locals restart at zero on each run of this function, so scrolledY is the total
    // change of the first item's scroll offset since that run, not since the screen opened.
    var scrolledY = 0f
    var previousOffset = 0
    val filters by viewModel.filterState.collectAsState()
    val estimation by viewModel.estimation.collectAsState()
    var expanded by remember {
        mutableStateOf(false)
    }

    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )


    var showBottomSheet by remember { mutableStateOf(false) }
    var typeSheet by remember { mutableStateOf<Int?>(null) }
    var visibilityHeader by remember { mutableStateOf(false) }
    // Recomputed on every recomposition, so the header shows exactly when an estimation is
    // present.
    visibilityHeader = estimation != null

    // Both flags are needed; FiltersCompose's chip row sets typeSheet before showBottomSheet, so
    // the sheet opens with the filter content.
    if (showBottomSheet && typeSheet == SHEET_FILTER_REVIEWS) {
        // Dismissing the sheet returns its inner navigation to NAV_MAIN_FILTER (kept on the stack)
        // so it reopens on the main filter page; the filters' own close callback only hides the
        // sheet.
        BottomSheetNavigation(content = {
            BottomSheetFilters(
                clearFilter,
                loadPossibleValuesFilter,
                setFilter,
                filters,
                navControllerFilter,
            ) {
                showBottomSheet = false
            }
        }, sheetState, onDismissRequest = {
            navControllerFilter.popBackStack(NAV_MAIN_FILTER, false)
            showBottomSheet = false
        })
    }

    val contentPadding = PaddingValues(
        start = dimensionResource(id = R.dimen.margin_16dp),
        end = dimensionResource(id = R.dimen.margin_8dp)
    )

    // While there are no items the list runs on the snapshot, so listState is not moved by the
    // near-empty layout and still holds the old position when reviews return.
    LazyColumn(
        state = if (lazyPagingItems?.itemCount == 0) scrollState else listState,
        contentPadding = contentPadding,
    ) {
        // The header and controls are always item 0, so review n of the paged list sits at list
        // index n + 1, which is the index space movingByPosition scrolls in.
        item {
            val offset = listState.firstVisibleItemScrollOffset
            scrolledY += offset - previousOffset
            previousOffset = offset
            ReviewsHeader(
                state,
                scrolledY,
                visibilityHeader,
                estimation,
                awardsData,
                awardsStatus,
                openVisits,
            )
            // The lambda reads and writes the sort-menu flag: showSortFilter(true) or (false) sets
            // expanded and returns it, and showSortFilter(null) only returns the current value.
            FiltersCompose(
                clearFilter,
                navControllerFilter,
                filters,
                { show ->
                    if (show != null) expanded = show
                    expanded
                },
                setFilter,
            ) {
                typeSheet = SHEET_FILTER_REVIEWS
                showBottomSheet = true
            }
        }
        // Empty list: which message appears depends on whether any filter narrows the results and
        // whether paging has stopped loading.
        if (lazyPagingItems != null && lazyPagingItems.itemCount == 0) {
            // A Single filter counts only if it is "reviews_list_sort_rating" with a selected
            // value other than "date_desc"; the "reviews_list_sort" order alone never counts,
            // since it does not remove reviews.
            val anyFilterSelected = filters.any { filter ->
                when (filter) {
                    is DynamicFilter.Multi -> filter.valueList?.any { it.isSelected } == true
                    is DynamicFilter.Single -> {
                        filter.name == "reviews_list_sort_rating" &&
                            filter.valueList?.any { it.isSelected && it.id != "date_desc" } == true
                    }
                    is DynamicFilter.SelectBoolean -> filter.value?.isSelected == true
                }
            }
            if (anyFilterSelected) {
                // While pages are still loading neither empty message is added, so only the header
                // shows until loading ends.
                if (lazyPagingItems.loadState.isIdle) {
                    item {
                        ReviewsFilteredEmpty(clearFilter)
                    }
                    // Returning here keeps ReviewsEmpty below from being added as well.
                    return@LazyColumn
                }
            }
            if (lazyPagingItems.loadState.isIdle) {
                item {
                    ReviewsEmpty()
                }
            }
        } else {
            // Uses get(index) from the paging library, which tells the pager which rows are read
            // so it can load further pages; it may return null for a row not loaded yet.
            items(
                lazyPagingItems?.itemCount ?: 0,
            ) { index ->
                ReviewsPageItem(
                    lazyPagingItems?.get(index),
                    clickPhoto,
                    onClickRepeat,
                    openWorker,
                    openServices,
                    clickDelete,
                    clickComments,
                )
            }
        }
    }
    SideEffect {
        listState.requestScrollToItem(
            listState.firstVisibleItemIndex,
            listState.firstVisibleItemScrollOffset
        )
    }
}

/**
 * Compose 1.7's request to keep [index] at the top on the next layout. Compose 1.6 (the app's)
 * keeps a list's position by the index of its first item by itself, as these items have no keys.
 */
@Suppress("UNUSED_PARAMETER")
private fun LazyListState.requestScrollToItem(index: Int, scrollOffset: Int) = Unit

/**
 * Draws the title with the sort dropdown, then the filter chip row; the sort is chosen through the
 * "reviews_list_sort" Single filter.
 */
@Composable
internal fun FiltersCompose(
    clearFilter: () -> Unit,
    navController: NavHostController,
    filters: List<DynamicFilter>?,
    showSortFilter: (Boolean?) -> Boolean,
    setFilter: (type: String, name: String, value: List<FilterValue>?) -> Unit,
    showBottomSheet: () -> Unit,
) {
    // Remembered so the title keeps its last value when filters has no sort filter; otherwise it
    // is overwritten on every recomposition from the selected id.
    var sortTitle by remember { mutableIntStateOf(R.string.newest_first) }
    // Pairs each label with its sort id, in menu order; FiltersComposeSortClick gets this list and
    // the entry's index, so the order matters.
    val itemList = listOf(
        Pair(R.string.newest_first, "date_desc"),
        Pair(R.string.oldest_first, "date_asc"),
        Pair(R.string.negative_first, "data_negative"),
        Pair(R.string.positive_first, "data_positive"),
    )
    // If several sort filters match, the last one sets the title; an unknown or missing selection
    // falls back to newest first.
    filters?.forEach {
        if (it is DynamicFilter.Single && it.name == "reviews_list_sort") {
            val id = it.valueList?.firstOrNull { it.isSelected }?.id
            sortTitle = when (id) {
                "data_positive" -> R.string.positive_first
                "data_negative" -> R.string.negative_first
                "date_asc" -> R.string.oldest_first
                else -> R.string.newest_first
            }
        }
    }

    val itemModifier = Modifier
        .padding(
            top = dimensionResource(id = R.dimen.margin_24dp),
            end = dimensionResource(id = R.dimen.margin_8dp),
            bottom = dimensionResource(id = R.dimen.margin_8dp)
        )
        .fillMaxWidth()

    Row(
        modifier = itemModifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = stringResource(id = R.string.ratings_and_reviews).uppercase(),
            color = colorResource(id = R.color.gray_2),
            fontSize = 13.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = googleSansFamily
        )
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // The sort control is drawn only for a "reviews_list_sort" Single filter; without one
            // the box stays empty.
            filters?.forEach {
                if (it is DynamicFilter.Single && it.name == "reviews_list_sort") {
                    Row(
                        modifier = Modifier
                            .clickable {
                                // Opens the menu by setting the flag owned by
                                // ReviewsListComposable, which then recomposes this with expanded
                                // true.
                                showSortFilter(true)

                            },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Text(
                            text = stringResource(id = sortTitle),
                            modifier = Modifier
                                .padding(start = 12.dp)
                                .weight(1f, false),
                            color = colorResource(id = R.color.blue),
                            fontSize = 16.sp,
                            fontFamily = googleSansFamily,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Icon(
                            painter = painterResource(id = R.drawable.chevron_up_chevron_down),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .size(12.dp),
                            tint = colorResource(id = R.color.blue),
                        )
                    }

                    // Expansion is read, not stored here, so closing the menu through
                    // showSortFilter(false) on dismiss changes the state owned by
                    // ReviewsListComposable.
                    DropdownMenu(
                        expanded = showSortFilter(null),
                        onDismissRequest = {
                            showSortFilter(false)
                        },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .crop(vertical = 8.dp)
                            .background(colorResource(id = R.color.white_or_gray_06))
                    ) {
                        // Choosing an entry selects its value of the sort and closes the menu.
                        itemList.forEachIndexed { index, sort ->
                            DropdownMenuItem(
                                text = {
                                    Text(text = stringResource(id = sort.first))
                                },
                                onClick = FiltersComposeSortClick(setFilter, it, showSortFilter, itemList, index)
                            )
                            // Dividers go only between entries: with four entries, indexes 0 to 2
                            // get one and index 3 does not.
                            if (itemList.size - 1 > index) HorizontalDivider(color = colorResource(id = R.color.gray_6))
                        }
                    }
                }
            }
        }
    }
    ListFiltersForReviews(
        clearFilter,
        navController,
        filters,
        setFilter,
        showBottomSheet
    )
}

/**
 * Horizontal row with a clear button, one chip for each filter except the sort, and a trailing
 * element, all scrolling together.
 */
@Composable
private fun ListFiltersForReviews(
    clearFilter: () -> Unit,
    navController: NavHostController,
    filters: List<DynamicFilter>?,
    setFilter: (type: String, name: String, value: List<FilterValue>?) -> Unit,
    showBottomSheet: () -> Unit,
) {
    val listState = rememberLazyListState()
    var leastOneFiltersIsSelected by remember {
        mutableStateOf(false)
    }
    // Same test as the empty-list check in ReviewsListComposable; a null filter list yields false
    // through the == true comparison.
    leastOneFiltersIsSelected = filters?.any { filter ->
        when (filter) {
            is DynamicFilter.Multi -> filter.valueList?.any { it.isSelected } == true
            is DynamicFilter.Single -> {
                filter.name == "reviews_list_sort_rating" &&
                    filter.valueList?.any { it.isSelected && it.id != "date_desc" } == true
            }
            is DynamicFilter.SelectBoolean -> filter.value?.isSelected == true
        }
    } == true

    LazyRow(
        state = listState,
        verticalAlignment = Alignment.CenterVertically
    ) {
        item {
            ReviewsClearFiltersButton(clearFilter, leastOneFiltersIsSelected)
        }
        // The sort filter is left out because FiltersCompose shows it as the dropdown; for example
        // filters [sort, rating, photos] give two chips.
        items(
            filters?.filterNot { filter ->
                filter is DynamicFilter.Single && filter.name == "reviews_list_sort"
            } ?: emptyList()
        ) { filter ->
            ReviewsFilterChip(
                filter,
                setFilter,
                showBottomSheet,
                navController
            )
        }
        // Gets only showBottomSheet, so like the chips it opens the filter sheet through
        // ReviewsListComposable's flags.
        item {
            ReviewsFilterTail(showBottomSheet)
        }
    }
}
