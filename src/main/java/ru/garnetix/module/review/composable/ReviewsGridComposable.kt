/*
 * Renders a ratings-and-reviews block in four stacked parts: a header with a "more" link, a rating
 * summary with a five-row star distribution (or an empty-rating placeholder), a horizontal pager
 * of review cards, and a footer with write-review and complaint actions. Reviews come from a
 * StateFlow collected as Compose state, so the pager's contents and page count update whenever a
 * new list is emitted. The evaluation object decides which branches render and supplies every
 * number in the summary. Every user action is passed to the caller's lambdas; the only local state
 * is the pager position and the remembered evaluation.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.StateFlow
import java.util.Locale
import ru.garnetix.R
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.rippleClickable
import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.ReviewV2.Answer
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse.Service
import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse
import ru.garnetix.common.entity.retrofit.response.getRating
import ru.garnetix.module.review.ReviewUI

/**
 * Stateless apart from pager position; onClickReviews receives the pager page index of the tapped
 * card, not an identifier taken from the review itself, so the caller must resolve it against the
 * same list that reviews emits.
 */
@Composable
fun ReviewsGridComposable(
    reviews: StateFlow<List<ReviewUI>>,
    evaluation: ReviewsListResponse.Data.Evaluation?,
    onClickReviews: (Int) -> Unit,
    openVisits: () -> Unit,
    moreClick: () -> Unit,
    clickPhoto: (content: List<PhotoUi>, currentIndex: Int) -> Unit,
    onClickRepeat: (Appointment?) -> Unit,
    openWorker: (worker: Int) -> Unit,
    openServices: (services: List<Service>) -> Unit,
    clickComments: (answer: Answer) -> Unit,
    addComplaint: () -> Unit,
    clickDelete: (ReviewUI) -> Unit,
) {
    // Subscribes to the flow for as long as this composable is in composition; each emission
    // triggers a recomposition that reads reviewsList.value.
    val reviewsList = reviews.collectAsState()
    // The page-count lambda reads the live list size, so the pager grows or shrinks with new
    // emissions while keeping its current page across recompositions.
    val pagerState = rememberPagerState { reviewsList.value.size }
    // Follows the evaluation the block is bound with.
    val currentEvaluation = remember(evaluation) { mutableStateOf(evaluation) }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Header row: the title sits at the start and the optional "more" link is pushed to the
        // end by SpaceBetween.
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    end = dimensionResource(id = R.dimen.margin_16dp)
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.ratings_and_reviews),
                color = colorResource(id = R.color.black_or_white),
                fontSize = 16.sp,
                fontWeight = FontWeight.W700,
                fontFamily = googleSansFamily,
            )
            // The link is hidden only when the count is exactly 0; a null evaluation also shows
            // it, because null != 0 is true.
            if (currentEvaluation.value?.evaluation != 0) {
                Text(
                    text = stringResource(id = R.string.menu_more).uppercase(Locale.ROOT),
                    modifier = Modifier.clickable { moreClick() },
                    color = colorResource(id = R.color.gradient_blue_start),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W600,
                    fontFamily = googleSansFamily,
                )
            }
        }
        // Only an exact zero count selects the empty-rating placeholder. A null evaluation falls
        // through to the summary branch, which then shows "0" fallbacks everywhere and a pager or
        // empty-list view.
        if (currentEvaluation.value?.evaluation == 0) {
            EmptyRatingCompose()
        } else {
            // Summary row: totals on the left, the per-star distribution bars on the right.
            Row(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(id = R.dimen.margin_16dp),
                        top = dimensionResource(id = R.dimen.margin_16dp),
                        end = dimensionResource(id = R.dimen.margin_16dp)
                    ),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // ratingValue is shown exactly as the backend string provides it; it is
                        // not reformatted here, and "0" is used when the evaluation is missing.
                        Text(
                            text = currentEvaluation.value?.ratingValue ?: "0",
                            color = colorResource(id = R.color.black_or_white),
                            fontSize = 30.sp,
                            fontFamily = googleSansFamily,
                        )
                        Text(
                            text = "/5",
                            color = colorResource(id = R.color.gray_2),
                            fontSize = 30.sp,
                            fontFamily = googleSansFamily,
                        )
                    }
                    // Builds text such as "12 " followed by the localized estimation word; the
                    // number is not pluralised, so the string resource supplies a single form.
                    Text(
                        text = "${currentEvaluation.value?.evaluation ?: "0"} ${stringResource(id = R.string.estimation)}",
                        modifier = Modifier.padding(top = 8.dp),
                        color = colorResource(id = R.color.black_or_white),
                        fontSize = 13.sp,
                        fontFamily = googleSansFamily,
                    )
                    Text(
                        text = "${currentEvaluation.value?.reviews ?: "0"} ${stringResource(id = R.string.review)}",
                        color = colorResource(id = R.color.gray_2),
                        fontSize = 13.sp,
                        fontFamily = googleSansFamily,
                    )
                }
                // The 36dp start padding separates the distribution bars from the totals column.
                Column(
                    modifier = Modifier.padding(start = 36.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Five rows, top to bottom from five stars down to one star.
                    for (index in 0 until 5) {
                        // Remembered per loop position, but reassigned below on every composition,
                        // so it always holds the fraction computed from the current evaluation.
                        var currentProgress by remember { mutableStateOf(0f) }

                        // Row 0 shows the five-star share, row 4 the one-star share
                        val ratingValue = when (index) {
                            0 -> currentEvaluation.value?.rating5
                            1 -> currentEvaluation.value?.rating4
                            2 -> currentEvaluation.value?.rating3
                            3 -> currentEvaluation.value?.rating2
                            else -> currentEvaluation.value?.rating1
                        }
                        // A missing count for a star level gives an empty bar; otherwise getRating
                        // receives that level's count and the total evaluation count, falling back
                        // to 0 when the evaluation is null.
                        currentProgress = if (ratingValue != null) {
                            getRating(ratingValue, currentEvaluation.value?.evaluation ?: 0)
                        } else 0f
                        // The start padding grows 11dp per row (0, 11, 22, 33, 44dp) as the star
                        // group loses one icon, and End arrangement keeps the bars right-aligned;
                        // the first row gets no top gap, the others 6dp.
                        Row(
                            modifier = Modifier
                                .padding(
                                    start = (index * 11).dp,
                                    top = if (index != 0) 6.dp else 0.dp
                                )
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            LazyRow {
                                // Draws 5 - index gray stars: row 0 shows five, row 4 shows one,
                                // matching the rating mapped to that row.
                                items(5 - index) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_star_gray),
                                        contentDescription = "",
                                    )
                                }
                            }
                            // The lambda form reads currentProgress at draw time; the value is
                            // treated as a 0..1 fraction of the bar width.
                            LinearProgressIndicator(
                                progress = { currentProgress },
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .background(
                                        color = colorResource(id = R.color.vk_color),
                                        shape = CircleShape
                                    )
                                    .fillMaxWidth(),
                                color = colorResource(id = R.color.orange),
                                trackColor = colorResource(id = R.color.gray_5),
                            )
                        }
                    }
                }
            }
            // This check sits inside the non-zero branch, so with a zero evaluation count neither
            // the pager nor the empty-list placeholder appears, even if reviews were emitted.
            if (reviewsList.value.isNotEmpty()) {
                Box(
                    contentAlignment = Alignment.Center
                ) {
                    // The asymmetric content padding (16dp start, 8dp end) lets the next card peek
                    // in at the right edge.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxWidth(),
                        contentPadding = PaddingValues(
                            start = dimensionResource(id = R.dimen.margin_16dp),
                            end = dimensionResource(id = R.dimen.margin_8dp)
                        )
                    ) { index ->
                        ItemReviewList(
                            type = REVIEWS_TYPE_GRID,
                            review = reviewsList.value[index],
                            clickPhoto = clickPhoto,
                            onClickReviews = { onClickReviews(index) },
                            onClickRepeat = onClickRepeat,
                            openWorker = openWorker,
                            openServices = openServices,
                            clickDelete = clickDelete,
                            clickComments = clickComments
                        )
                    }
                }
            } else {
                // Shown when the evaluation is non-zero (or null) but the collected list is empty,
                // for example before the flow emits its first non-empty list.
                EmptyListReviews()
            }
        }
        // Footer is rendered in every state, including the empty-rating case, so writing a review
        // and filing a complaint stay reachable.
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    top = dimensionResource(id = R.dimen.margin_16dp),
                    end = dimensionResource(id = R.dimen.margin_16dp)
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The whole icon-and-label row is the tap target, and it calls openVisits rather than
            // a dedicated write-review callback.
            Row(
                modifier = Modifier.clickable { openVisits() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon size is a literal 20dp here, while the complaint icon uses a dimension
                // resource; the two must be kept in step if either changes.
                Icon(
                    painter = painterResource(id = R.drawable.ic_write_review),
                    contentDescription = "",
                    modifier = Modifier.size(20.dp),
                    tint = colorResource(id = R.color.blue)
                )
                Text(
                    text = stringResource(R.string.write_review),
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_8dp)),
                    color = colorResource(id = R.color.blue),
                    fontSize = 17.sp,
                    fontFamily = googleSansFamily,
                )
            }
            // Uses the shared rippleClickable modifier instead of the plain clickable used
            // elsewhere in this block; a tap calls addComplaint with no arguments.
            Row(
                modifier = Modifier.rippleClickable { addComplaint() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_complain_in_reviews),
                    contentDescription = "",
                    modifier = Modifier.size(dimensionResource(id = R.dimen.margin_20dp)),
                    tint = colorResource(id = R.color.blue)
                )
                // Label styling mirrors the write-review text so both footer actions look alike.
                Text(
                    text = stringResource(R.string.submit_complaint),
                    modifier = Modifier.padding(start = dimensionResource(id = R.dimen.margin_8dp)),
                    color = colorResource(id = R.color.blue),
                    fontSize = 17.sp,
                    fontFamily = googleSansFamily,
                )
            }
        }
    }
}
