/*
 * Renders one review as a Material 3 card for a Jetpack Compose list, in two layouts chosen by
 * comparing the `type` string with REVIEWS_TYPE_GRID and REVIEWS_TYPE_LIST. Data flows one way:
 * the ReviewUI fields decide which rows appear, and every user action leaves through a callback
 * parameter instead of being handled here. The only state is the delete dropdown's open flag,
 * remembered per card; the dots button toggles it and the delete entry closes it before reporting
 * the deletion. Grid mode keeps most rows present when data is missing (empty texts, shimmer
 * placeholders, a footer spacer), while list mode drops rows whose data is blank.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.valentinilk.shimmer.shimmer
import ru.garnetix.R
import ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.module.review.ReviewUI

/**
 * Compared by string equality with the `type` argument; any value other than this one takes the
 * non-grid branch at every layout check.
 */
const val REVIEWS_TYPE_GRID = "120"
/**
 * Only the specialist answer block tests for this value directly, so an unknown `type` gets the
 * list layout everywhere except that the answer is never shown.
 */
const val REVIEWS_TYPE_LIST = "130"

/**
 * Draws one review card: `type` picks the layout, `review` supplies all data, and each lambda
 * receives the piece of data its tap concerns, such as employeeId, the service list, the
 * appointment, the review itself or its answer. The review object is only read here, never
 * changed.
 */
@Composable
fun ItemReviewList(
    type: String,
    review: ReviewUI,
    clickPhoto: (List<PhotoUi>, Int) -> Unit,
    onClickReviews: (() -> Unit)?,
    onClickRepeat: (Appointment) -> Unit,
    openWorker: (Int) -> Unit,
    openServices: (List<AddReviewsResponse.Service>) -> Unit,
    clickDelete: (ReviewUI) -> Unit,
    clickComments: (ReviewV2.Answer) -> Unit
) {
    // Open flag of the delete dropdown, remembered so it survives recomposition, one per card.
    // Only the dots button can set it to true, and that button exists only when mine is true, so
    // the delete entry can be reached only on the user's own reviews.
    val showDropDown = remember { mutableStateOf(false) }
    // The whole card reacts to taps; when onClickReviews is null the tap runs an empty lambda and
    // nothing happens.
    Card(
        onClick = { onClickReviews?.invoke() },
        modifier = Modifier
            .padding(
                top = dimensionResource(id = R.dimen.margin_16dp),
                end = dimensionResource(id = R.dimen.margin_8dp),
            )
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.white_or_gray_06),
            disabledContentColor = colorResource(R.color.white_or_gray_06),
        ),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(id = R.dimen.margin_16dp),
                    vertical = dimensionResource(id = R.dimen.margin_16dp),
                ),
        ) {
            // Header row: the author block sits on the left and the star badge on the right,
            // pushed apart by SpaceBetween.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight with fill = false lets this column shrink when the name is long rather
                // than pushing the rating badge out of the row, while not stretching it when the
                // name is short.
                Column(modifier = Modifier.weight(1f, fill = false)) {
                    Row(
                        Modifier.padding(end = dimensionResource(id = R.dimen.margin_20dp)),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The name is drawn only when it is present and non-blank; its own weight
                        // plus single-line ellipsis truncates a long name so the "You" marker
                        // after it still fits.
                        if (!review.author?.name.isNullOrBlank())
                            Text(
                                text = review.author?.name ?: "",
                                modifier = Modifier.weight(1f, fill = false),
                                color = colorResource(R.color.color_text),
                                fontSize = 13.sp,
                                fontFamily = googleSansFamily,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        // A null mine counts as false, as for the dots button below.
                        if (review.mine == true) {
                            // The 4 dp dot belongs to the marker block, so it is drawn with the
                            // marker even when the name was skipped.
                            Box(
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .size(4.dp)
                                    .background(
                                        colorResource(R.color.gray_2),
                                        CircleShape,
                                    ),
                            )
                            Text(
                                text = stringResource(R.string.You),
                                modifier = Modifier.padding(start = 4.dp),
                                color = colorResource(R.color.green),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = googleSansFamily,
                            )
                        }
                    }
                    // Shows whatever date's toString returns; no formatting is applied here.
                    Text(
                        text = review.date.toString(),
                        modifier = Modifier.padding(top = 4.dp),
                        color = colorResource(R.color.gray_2),
                        fontSize = 12.sp,
                        fontFamily = googleSansFamily,
                    )
                }
                // A LazyRow with one item and scrolling disabled only hosts the badge, so the
                // badge cannot be dragged within the header.
                LazyRow(userScrollEnabled = false) {
                    item {
                        // Colour is remembered with the rating as key, so it is recomputed only
                        // when the rating changes: 1 or 2 give red, 3 gives yellow3, and every
                        // other value, including 0, negatives and values above 5, falls to green3.
                        val backgroundColor = remember(review.rating) {
                            when (review.rating) {
                                1, 2 -> R.color.red
                                3 -> R.color.yellow3
                                else -> R.color.green3
                            }
                        }
                        // Five icons are drawn; each position is active when its index is not
                        // above the rating. A rating of 3 gives three active and two inactive
                        // icons, 0 gives none active, and anything above 5 gives all five active.
                        Row(
                            modifier = Modifier.padding(end = 8.dp)
                                .background(
                                    color = colorResource(id = backgroundColor),
                                    shape = RoundedCornerShape(10.dp),
                                )
                                .padding(2.dp),
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            (1..5).forEach { index ->
                                Icon(
                                    painter = if (index <= review.rating) {
                                        painterResource(id = R.drawable.ic_rating)
                                    } else {
                                        painterResource(id = R.drawable.ic_rating_unactive)
                                    },
                                    contentDescription = null,
                                    tint = Color.Unspecified,
                                    modifier = Modifier.padding(end = 1.dp)
                                        .size(12.dp,),
                                )
                            }
                        }
                    }
                }
            }
            // The whole service row is clickable and passes the appointment's full service list,
            // not only the first name shown. With no appointment or no service list the tap does
            // nothing, while an empty list is still passed on.
            Row(
                modifier = Modifier.padding(top = dimensionResource(id = R.dimen.margin_16dp))
                    .clickable { review.appointment?.services?.let { openServices(it) } },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Only the first service's name is shown, however many services the appointment
                // holds.
                val serviceName = review.appointment?.services?.firstOrNull()?.name

                // Grid keeps the text element even without a name, rendering an empty string so
                // the row keeps its line height; the arrow is added only for a non-blank name.
                if (type == REVIEWS_TYPE_GRID) {
                    Text(
                        text = serviceName ?: "",
                        color = colorResource(id = R.color.gray_2),
                        fontSize = 13.sp,
                        fontFamily = googleSansFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    if (!serviceName.isNullOrBlank()) {
                        Icon(
                            painterResource(id = R.drawable.ic_small_arrow_right),
                            contentDescription = "",
                            modifier = Modifier.padding(start = 2.dp).size(8.dp),
                            tint = colorResource(R.color.gray_2),
                        )
                    }
                } else {
                    // List mode drops both name and arrow when there is no non-blank name, leaving
                    // an empty row that still carries its top padding.
                    if (!serviceName.isNullOrBlank()) {
                        Text(
                            text = serviceName,
                            color = colorResource(id = R.color.gray_2),
                            fontSize = 13.sp,
                            fontFamily = googleSansFamily,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        Icon(
                            painterResource(id = R.drawable.ic_small_arrow_right),
                            contentDescription = "",
                            modifier = Modifier.padding(start = 2.dp).size(8.dp),
                            tint = colorResource(R.color.gray_2),
                        )
                    }
                }
            }
            // Worker line: grid always renders it, list only when workerName is non-blank.
            if (type == REVIEWS_TYPE_GRID) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = review.workerName ?: "",
                        modifier = Modifier.padding(top = 2.dp).clickable {
                            // Reports review.employeeId, a different field from the appointment's
                            // employee used by the status checks below.
                            openWorker(review.employeeId)
                        },
                        color = colorResource(id = R.color.blue),
                        fontSize = 13.sp,
                        fontFamily = googleSansFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Any status other than "1" shows the "no longer works" marker, and a null
                    // anywhere along appointment, employee or status also differs from "1". In
                    // grid the marker additionally needs a non-null employee name, so a review
                    // without appointment or employee shows no marker here.
                    if (review.appointment?.employee?.status != "1") {
                        val employeeName = review.appointment?.employee?.name
                        employeeName?.let {
                            Box(
                                modifier = Modifier.padding(horizontal = 4.dp).size(4.dp)
                                    .background(
                                        colorResource(R.color.gray_2),
                                        CircleShape,
                                    ),
                            )
                            Text(
                                text = stringResource(R.string.no_longer_works),
                                modifier = Modifier.padding(top = 2.dp),
                                color = colorResource(R.color.red),
                                fontSize = 13.sp,
                                fontFamily = googleSansFamily,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                    }
                }
            } else {
                // The whole row, marker included, is skipped when workerName is null or blank.
                if (!review.workerName.isNullOrBlank()) Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = review.workerName ?: "",
                        modifier = Modifier.padding(top = 2.dp).clickable {
                            openWorker(review.employeeId)
                        },
                        color = colorResource(id = R.color.blue),
                        fontSize = 13.sp,
                        fontFamily = googleSansFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )

                    // Unlike grid, no employee name is required: any status other than "1",
                    // including a missing appointment or employee, shows the dot and the marker.
                    if (review.appointment?.employee?.status != "1") {
                        Box(
                            modifier = Modifier.padding(4.dp).size(4.dp).background(
                                colorResource(R.color.gray_2),
                                CircleShape,
                            ),
                        )
                        Text(
                            text = stringResource(R.string.no_longer_works),
                            modifier = Modifier.padding(top = 2.dp),
                            color = colorResource(R.color.red),
                            fontSize = 13.sp,
                            fontFamily = googleSansFamily,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                }
            }
            // Grid reserves a fixed 45 dp block of up to three lines even for null text, so every
            // grid card gives the text the same height; list shows only non-blank text, sized to
            // content, up to ten lines.
            if (type == REVIEWS_TYPE_GRID)
                Text(
                    text = review.text ?: "",
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.margin_16dp))
                        .height(45.dp),
                    color = colorResource(R.color.black_or_white),
                    fontSize = 15.sp,
                    fontFamily = googleSansFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                )
            else if (!review.text.isNullOrBlank()) Text(
                text = review.text!!,
                modifier = Modifier.padding(top = dimensionResource(id = R.dimen.margin_16dp)),
                color = colorResource(R.color.black_or_white),
                fontSize = 15.sp,
                fontFamily = googleSansFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 10,
            )
            // Null images in grid mode draw four shimmering 48 dp placeholders, the list of four
            // zeros serving only as the item count; null images in list mode draw nothing.
            if (review.images == null && type == REVIEWS_TYPE_GRID) {
                LazyRow(
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.margin_12dp)),
                ) {
                    itemsIndexed(listOf(0, 0, 0, 0)) { _, _ ->
                        Box(
                            modifier = Modifier.size(48.dp, 48.dp)
                                .padding(end = dimensionResource(id = R.dimen.margin_4dp))
                                .shimmer(),
                        )
                    }
                }
            } else if (review.images != null) {
                // Non-null images are drawn in either mode; an empty list still yields this row
                // with no items but with its 12 dp top padding.
                LazyRow(
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.margin_12dp)),
                ) {
                    // Each thumbnail loads its url through Coil's AsyncImage; a tap builds
                    // ClickPhotoAction from clickPhoto, the review and the tapped index and
                    // invokes it at once.
                    itemsIndexed(review.images) { index, image ->
                        AsyncImage(
                            model = image.url,
                            contentDescription = "",
                            modifier = Modifier.size(48.dp, 48.dp)
                                .padding(end = dimensionResource(id = R.dimen.margin_4dp))
                                .clickable { ClickPhotoAction(clickPhoto, review, index)() },
                        )
                    }
                }
            }
            // The specialist answer appears only in list mode and only when its text is non-blank;
            // grid never shows it.
            if (!review.answer?.text.isNullOrBlank() && type == REVIEWS_TYPE_LIST) {
                Text(
                    text = stringResource(R.string.the_specialist_answer),
                    modifier = Modifier.padding(top = 16.dp),
                    color = colorResource(R.color.gray_2),
                    fontSize = 13.sp,
                    fontFamily = googleSansFamily,
                )
                Text(
                    text = review.answer?.text ?: "",
                    modifier = Modifier.padding(top = 8.dp),
                    color = colorResource(R.color.black_or_white),
                    fontSize = 15.sp,
                    fontFamily = googleSansFamily,
                )
            }
            // Footer: the comment icon and count on the left, the menu, dots and repeat-booking
            // controls on the right.
            Row(
                modifier = Modifier.padding(top = 20.dp).fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Tapping forwards the review's answer to clickComments; when answer is null
                    // the tap does nothing, whatever count is shown beside it.
                    Image(
                        painter = painterResource(R.drawable.ic_icon_for_reviews),
                        contentDescription = "",
                        modifier = Modifier.size(18.dp)
                            .clickable { review.answer?.let { clickComments.invoke(it) } },
                    )
                    // The count is rendered through a string template and is independent of
                    // whether an answer exists.
                    Text(
                        text = "${review.commentCount}",
                        modifier = Modifier.padding(start = 6.dp),
                        color = colorResource(R.color.gray_2),
                        fontFamily = googleSansFamily,
                    )
                }
                Row(verticalAlignment = Alignment.Top) {
                    // The menu is in the tree for every review but opens only while showDropDown
                    // is true; a dismiss request, such as a tap outside, resets the flag.
                    DropdownMenu(
                        expanded = showDropDown.value,
                        onDismissRequest = { showDropDown.value = false },
                        modifier = Modifier.background(
                            color = colorResource(R.color.gray_07_or_black),
                        ),
                    ) {
                        // The single entry flips the flag, which is true while the menu is
                        // visible, so the menu closes, and then hands the review to clickDelete;
                        // no confirmation step happens here.
                        Card(
                            onClick = {
                                showDropDown.value = !showDropDown.value
                                clickDelete.invoke(review)
                            },
                            modifier = Modifier.size(72.dp, 28.dp),
                            shape = RoundedCornerShape(4.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = colorResource(R.color.red),
                            ),
                        ) {
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.Center,
                                modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                            ) {
                                Image(
                                    painter = painterResource(R.drawable.ic_settings_item_trash),
                                    contentDescription = "",
                                    modifier = Modifier.size(18.dp),
                                )

                            }
                        }
                    }
                    // The dots button exists only when mine is true and toggles the menu open and
                    // closed on each tap.
                    if (review.mine ?: false)
                        Card(
                            onClick = { showDropDown.value = !showDropDown.value },
                            modifier = Modifier.size(40.dp, 28.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = colorResource(R.color.gray_6),
                            ),
                        ) {
                            Image(
                                painter = painterResource(R.drawable.ic_settings_option_dots),
                                contentDescription = "",
                                modifier = Modifier.padding(top = 4.dp, bottom = 4.dp).size(16.dp)
                                    .align(Alignment.CenterHorizontally),
                            )
                        }
                    // The repeat-booking button needs all three conditions: employee status "1", a
                    // non-null employee id and a rating of at least 4. A rating of 5 with an
                    // active employee shows it; a rating of 3 does not. Because the status check
                    // requires an appointment, the onClick lambda always has one to pass.
                    if (review.appointment?.employee?.status == "1" && review.appointment?.employee?.id != null && review.rating >= 4) Card(
                        onClick = { review.appointment?.let { onClickRepeat(it) } },
                        modifier = Modifier.padding(start = 10.dp).height(28.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = colorResource(R.color.button_background_reviews),
                        ),
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center,
                            modifier = Modifier.padding(horizontal = 11.dp).fillMaxWidth(),
                        ) {
                            Text(
                                text = if (review.rating >= 4) {
                                    // The label follows the appointment's service count: two or
                                    // more give book_services, while one, none or a missing list
                                    // give book_service.
                                    if ((review.appointment?.services?.size ?: 0) > 1) {
                                        stringResource(R.string.book_services)
                                    } else {
                                        stringResource(R.string.book_service)
                                    }
                                } else {
                                    ""
                                },
                                color = colorResource(R.color.blue2),
                                fontSize = 12.sp,
                                fontFamily = googleSansFamily,
                            )
                        }
                    } else if (type == REVIEWS_TYPE_GRID) {
                        // Without the button, grid cards get an empty box of the button's 28 dp
                        // height, so the footer height stays the same either way; list cards get
                        // nothing.
                        Box(
                            modifier = Modifier.height(28.dp),
                        )
                    }
                }
            }
        }
    }
}
