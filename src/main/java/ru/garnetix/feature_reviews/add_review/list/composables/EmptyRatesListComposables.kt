/*
 * Shows the visits list for writing reviews: a placeholder when the loaded visit list is empty,
 * otherwise a scrolling column with a header followed by one card per visit. Callbacks are
 * optional and passed down to each card, and taps report the card's position in the visit list. A
 * preview renders the screen with a single sample visit.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.common.VisitCard
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewListState
import ru.garnetix.feature_reviews.add_review.main.mvi.ReviewCardUi

/**
 * Every callback defaults to null and is called with a safe call, so omitting one turns that
 * interaction into a no-op rather than an error.
 */
@Composable
fun EmptyRatesScreen(
    state: ReviewListState,
    onRangeChange: ((Int) -> Unit)? = null,
    onClose: ((Long, Int) -> Unit)? = null,
    onItemClicked: ((Int) -> Unit)? = null,
) {
    // Remembered so the scroll position survives recompositions when the state changes.
    val listState = rememberLazyListState()

    Box(
        Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.color_window))
    ) {
        // The placeholder is shown only for a loaded empty list; a missing list still gets the header
        if (state.visitsUi?.isEmpty() == true) {
            VisitsPlaceHolder(
                title = stringResource(id = R.string.there_is_no_visits),
                description = stringResource(id = R.string.there_is_no_visits_message_1)
            )
        } else {
            LazyColumn(
                Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.color_window)),
                listState
            ) {
                // The header is a separate item, so the index in the items block below still
                // starts at 0 for the first visit.
                item {
                    HeaderTitle(
                        iconId = R.drawable.ic_gear,
                        titleId = R.string.write_your_first_review,
                        messageId = R.string.write_your_first_review_message
                    )
                }
                // A null list yields zero items, leaving only the header, and getOrNull skips a
                // card instead of throwing if the index is out of range; changing a card's rating
                // first reports its index through onItemClicked, then passes the new value to
                // onRangeChange.
                items(state.visitsUi?.count() ?: 0) { index ->
                    state.visitsUi?.getOrNull(index)?.let { card ->
                        VisitCard(
                            modifier = Modifier.clickable { onItemClicked?.invoke(index) },
                            visit = card,
                            onRangeChange = {
                                onItemClicked?.invoke(index)
                                onRangeChange?.invoke(it)
                            },
                            color =
                            colorResource(
                                id = R.color.white_or_gray_06
                            ),
                            onClose = onClose,
                        )
                        // Added after every card, the last included.
                        Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.margin_16dp)))
                    }
                }

            }
        }
    }
}

/**
 * The sample list has one visit, so the preview shows the list branch, not the placeholder.
 */
@Preview
@Composable
fun EmptyPreview() {
    // Only the state is given, so all callbacks stay null here.
    EmptyRatesScreen(
        ReviewListState(
            visitsUi = arrayListOf(
                ReviewCardUi(
                    companyName = "Пример салона",
                    companyIcon = "https://salon.example/ru/profile/sample_salon",
                    date = "2024-03-26 12:15:00",
                    employeeName = "Мария Иванова",
                    servicesNames = "Маникюр с покрытием гель-лак, Стрижка женская",
                    rating = 5
                )
            )
        )
    )
}
