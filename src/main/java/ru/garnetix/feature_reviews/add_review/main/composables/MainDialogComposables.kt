/*
 * Renders a prompt asking the user to rate past visits: a heading, a page indicator, a horizontal
 * pager with one VisitCard per entry of MainReviewState.visitsUi, and a skip action. MainReview
 * only reads the state and reports user actions through three optional callbacks, so the caller
 * owns ratings, skipping and the current page. Swipes are reported through onPageChange, while the
 * skip action reads state.currentPage, so the caller has to write the reported page back into the
 * state for skip to target the visible card. A preview renders four sample cards.
 */
package ru.garnetix.feature_reviews.add_review.main.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.imeNestedScroll
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import ru.garnetix.common.compose.PagerIndicator
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.common.VisitCard
import ru.garnetix.feature_reviews.add_review.main.mvi.MainReviewState
import ru.garnetix.feature_reviews.add_review.main.mvi.ReviewCardUi

/**
 * The opt-in is required because imeNestedScroll is an experimental layout API. Each callback
 * defaults to null, and a null callback turns that action into a no-op instead of throwing.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MainReview(
    state: MainReviewState,
    onSkip: ((Long, Int) -> Unit)? = null,
    onRangeChange: ((Int) -> Unit)? = null,
    onPageChange: ((Int) -> Unit)? = null,
) {
    val scrollState = rememberScrollState()
    // The page count is a lambda that the pager re-reads, so the number of pages follows the
    // current size of visitsUi even though the pager state itself is remembered.
    val pagerState = rememberPagerState { state.visitsUi.size }
    // navigationBarsPadding comes before imePadding, so the keyboard padding only adds what the
    // navigation bar inset has not already consumed. The verticalScroll and imeNestedScroll pair
    // lets the content scroll when the keyboard shrinks the space.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .navigationBarsPadding()
            .imePadding()
            .verticalScroll(scrollState)
            .imeNestedScroll(),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        // Keyed on pagerState, so the collector starts once and is restarted only if a new pager
        // state is created.
        LaunchedEffect(pagerState) {
            // snapshotFlow emits the current page once when collection starts, then again only
            // when the value changes. A fresh pager therefore reports page 0 immediately, and
            // repeated reads of the same page are not re-sent.
            snapshotFlow { pagerState.currentPage }
                .collect { page ->
                    onPageChange?.invoke(page)
                }
        }
        Box(modifier = Modifier.padding(all = dimensionResource(id = R.dimen.margin_16dp))) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(id = R.string.how_gone_your_visits),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(id = R.color.color_text),
                    fontSize = textSizeResource(id = R.dimen.text_size_18sp),
                    fontWeight = FontWeight.Bold,
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = stringResource(id = R.string.your_reviews_is_help),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(id = R.dimen.margin_4dp)),
                    color = colorResource(id = R.color.gray_2),
                    fontSize = textSizeResource(id = R.dimen.text_size_12sp),
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // The indicator shares pagerState with the pager, so its dots track swipes without any
        // extra state.
        PagerIndicator(
            pagerState = pagerState,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.padding(
                top = dimensionResource(
                    id = R.dimen.margin_8dp
                )
            )
        ) { page ->
            VisitCard(
                modifier = Modifier,
                visit = state.visitsUi[page],
                onRangeChange = onRangeChange,
                color = colorResource(id = R.color.white_or_black)
            )
        }
        // The whole row is clickable, not just the text, so the vertical padding around the label
        // is part of the tap target.
        Box(modifier = Modifier.clickable {
            // getOrNull returns null if the index is outside visitsUi, for example when the list
            // is empty or state.currentPage lags behind a shrunk list. In that case skip is
            // reported as (0L, 0) instead of crashing.
            val currentCard = state.visitsUi.getOrNull(state.currentPage)
            onSkip?.invoke(
                currentCard?.appointmentId ?: 0L,
                currentCard?.companyId ?: 0,
            )
        }) {
            Text(
                text = stringResource(id = R.string.do_not_review),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = dimensionResource(R.dimen.margin_24dp)),
                color = colorResource(id = R.color.gray_2),
                fontSize = textSizeResource(R.dimen.text_size_14sp),
                fontFamily = googleSansFamily,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Preview
@Composable
fun MainReviewPreview() {
    // Four identical cards give the indicator several dots and make the pager swipeable in the
    // preview. No callbacks are passed, so taps and swipes do nothing here.
    MainReview(
        state = MainReviewState(
            visitsUi = arrayListOf(
                ReviewCardUi(
                    companyName = "Студия Ромашка",
                    companyIcon = "https://reviews.example/ru/profile/sample_studio",
                    date = "2024-03-26 12:15:00",
                    employeeName = "Мария Петрова",
                    servicesNames = "Маникюр с покрытием гель-лак, Стрижка женская",
                    rating = 5
                ),
                ReviewCardUi(
                    companyName = "Студия Ромашка",
                    companyIcon = "https://reviews.example/ru/profile/sample_studio",
                    date = "2024-03-26 12:15:00",
                    employeeName = "Мария Петрова",
                    servicesNames = "Маникюр с покрытием гель-лак, Стрижка женская",
                    rating = 5
                ),
                ReviewCardUi(
                    companyName = "Студия Ромашка",
                    companyIcon = "https://reviews.example/ru/profile/sample_studio",
                    date = "2024-03-26 12:15:00",
                    employeeName = "Мария Петрова",
                    servicesNames = "Маникюр с покрытием гель-лак, Стрижка женская",
                    rating = 5
                ),
                ReviewCardUi(
                    companyName = "Студия Ромашка",
                    companyIcon = "https://reviews.example/ru/profile/sample_studio",
                    date = "2024-03-26 12:15:00",
                    employeeName = "Мария Петрова",
                    servicesNames = "Маникюр с покрытием гель-лак, Стрижка женская",
                    rating = 5
                ),
            )
        )
    )
}
