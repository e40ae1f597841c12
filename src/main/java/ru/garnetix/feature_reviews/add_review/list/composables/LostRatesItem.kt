/*
 * LostRatesItem adapts the nullable callbacks to non-null lambdas and hands them to
 * LostRatesItemContent, whose result is called at once with the item scope and index. CardMyRating
 * draws one ReviewUI and leaves out the photo, comments and tips sections when their data is
 * missing. The "⋮" icon never calls onMenuClick itself. Its click comes from expandAndSelectClick,
 * built from the position and two shared states. LostRatesItem watches the expanded state and
 * turns each switch to true into exactly one onMenuClick.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.paging.compose.LazyPagingItems
import coil.compose.AsyncImage
import ru.garnetix.common.base.cutHtmlSymbols
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.common.entity.Icon
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.utils.Dates
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.list.mvi.ReviewUI

/** The review at [index] as a card of the list; its "⋮" asks for the menu of that review. */
@Composable
fun LazyItemScope.LostRatesItem(
    items: LazyPagingItems<ReviewUI>,
    index: Int,
    onImageClick: ((List<Icon>, Int) -> Unit)?,
    onTipsClicked: ((String) -> Unit)?,
    onCommentsClick: ((ReviewV2.Answer?, AddReviewsResponse.Company?) -> Unit)?,
    onMenuClick: () -> Unit,
) {
    // One-shot flag kept across recompositions of this item: true means the menu was asked for and
    // not yet handled.
    val expanded = remember { mutableStateOf(false) }
    // The effect restarts on every change of the flag. Setting it back to false restarts it once
    // more with false, which does nothing, so each true produces a single onMenuClick.
    LaunchedEffect(expanded.value) {
        if (expanded.value) {
            expanded.value = false
            onMenuClick()
        }
    }
    // LostRatesItemContent returns a composable taking the item scope and an index; it is invoked
    // straight away with this scope and index.
    LostRatesItemContent(
        items,
        { images, position -> onImageClick?.invoke(images, position) },
        { onTipsClicked?.invoke(it) },
        { answer, company -> onCommentsClick?.invoke(answer, company) },
        expanded,
        remember { mutableIntStateOf(index) },
    )(this, index)
}

/**
 * A review's card: the company (or the author, among [isMyRatings]), the date, the stars, the
 * text, the visit's services, the photos, the company's answer and the tips link.
 */
@Composable
fun CardMyRating(
    item: ReviewUI?,
    position: Int,
    onImageClick: (List<Icon>, Int) -> Unit,
    onTipsClicked: (String) -> Unit,
    onCommentsClick: (ReviewV2.Answer, AddReviewsResponse.Company) -> Unit,
    isExpandedState: MutableState<Boolean>,
    clickedPositionState: MutableIntState,
    isMyRatings: Boolean,
) {
    // A null item, such as a page slot not loaded yet, draws nothing.
    if (item == null) return
    val margin = dimensionResource(R.dimen.margin_16dp)
    Column(Modifier.padding(margin)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AsyncImage(
                model = item.company?.icon,
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.margin_44dp))
                    .clip(RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius_12dp))),
            )
            // Weight 1 lets the name and date take the room left between the icon and the dots,
            // which keeps the dots at the end of the row.
            Column(Modifier.weight(1f).padding(horizontal = dimensionResource(R.dimen.margin_12dp))) {
                Text(
                    text = (if (isMyRatings) item.userNick else item.company?.name)?.cutHtmlSymbols().orEmpty(),
                    color = colorResource(R.color.color_text),
                    fontSize = textSizeResource(R.dimen.text_size_16sp),
                    fontWeight = FontWeight.Bold,
                    fontFamily = googleSansFamily,
                )
                // A missing date gives empty text rather than calling the formatter.
                Text(
                    text = item.dateAdd?.let { Dates.formatSingleDateForEntry(it) }.orEmpty(),
                    color = colorResource(R.color.gray_2),
                    fontSize = textSizeResource(R.dimen.text_size_12sp),
                    fontFamily = googleSansFamily,
                )
            }
            Icon(
                painter = painterResource(R.drawable.ic_settings_option_dots),
                contentDescription = stringResource(R.string.review_menu),
                tint = colorResource(R.color.gray_2),
                modifier = Modifier.clickable(onClick = expandAndSelectClick(position, isExpandedState, clickedPositionState))
                    .padding(dimensionResource(R.dimen.margin_8dp)),
            )
        }
        // ratingStarsRow builds the star row's content from the review.
        LazyRow(Modifier.padding(vertical = dimensionResource(R.dimen.margin_8dp)), content = ratingStarsRow(item))
        Text(
            text = item.impression.orEmpty(),
            color = colorResource(R.color.color_text),
            fontSize = textSizeResource(R.dimen.text_size_14sp),
            fontFamily = googleSansFamily,
        )
        Text(
            text = item.servicesNames.orEmpty(),
            modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_4dp)),
            color = colorResource(R.color.gray_2),
            fontSize = textSizeResource(R.dimen.text_size_12sp),
            fontFamily = googleSansFamily,
        )
        // The photo row appears only when there is at least one image; a null image list reaching
        // the callback is passed on as empty.
        if (!item.images.isNullOrEmpty()) {
            LazyRow(
                Modifier.padding(top = dimensionResource(R.dimen.margin_8dp)),
                content = reviewImagesRow(item) { images, index -> onImageClick(images.orEmpty(), index) },
            )
        }
        // Shared by the comments and tips links; each adds its own clickable on top.
        val linkModifier = Modifier.fillMaxWidth().padding(top = dimensionResource(R.dimen.margin_8dp))
        // The comments link exists only for a review with an answer.
        if (item.answer != null) {
            Text(
                text = stringResource(R.string.comments),
                modifier = linkModifier.clickable(onClick = commentsClick({ answer, company ->
                    if (answer != null && company != null) onCommentsClick(answer, company)
                }, item)),
                color = colorResource(R.color.blue),
                fontSize = textSizeResource(R.dimen.text_size_14sp),
                fontFamily = googleSansFamily,
            )
        }
        // The tips link shows only when the review has one; a null link reaching the lambda is
        // ignored.
        if (item.tipsLink != null) {
            Text(
                text = stringResource(R.string.try_find_out),
                modifier = linkModifier.clickable(onClick = tipsLinkClick({ it?.let(onTipsClicked) }, item)),
                color = colorResource(R.color.blue),
                fontSize = textSizeResource(R.dimen.text_size_14sp),
                fontFamily = googleSansFamily,
            )
        }
    }
}
