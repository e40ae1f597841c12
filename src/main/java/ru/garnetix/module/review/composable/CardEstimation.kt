/*
 * Shows a review summary card with the rating out of five, the evaluation and review counts, a
 * column of bars built from the star values, and a button for writing a review. CardEstimation
 * keeps the passed evaluation in remembered state and reads every shown value through it, using
 * empty strings when values are null. A second boolean state opens and closes the awards dropdown.
 * When awardsStatus is true, an awards icon, its dropdown and a narrow button share one row;
 * otherwise only a full-width button appears. ButtonWriteReview takes the same flag to choose its
 * width and calls openVisits on click.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.garnetix.R
import ru.garnetix.common.compose.crop
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse

/**
 * Every nullable link is read with a fallback, so a null evaluation still renders: the large
 * number is blank, no bars appear, and each count line starts with a space before its label. A
 * null awardsData leaves the dropdown empty even when awardsStatus is true.
 */
@Composable
fun CardEstimation(
    evaluation: ReviewsListResponse.Data.Evaluation?,
    awardsData: Company.AwardsData?,
    awardsStatus: Boolean,
    openVisits: () -> Unit
) {
    // The state follows the evaluation passed in: a different one seeds it anew.
    val ratingAndEstimation = remember(evaluation) { mutableStateOf(evaluation) }
    // Unlike the evaluation state this has no key, so an open menu stays open when a new
    // evaluation arrives; the icon click flips it and a dismiss clears it.
    val openMenu = remember { mutableStateOf(false) }

    // Only the end edge is padded, so the card sits flush on its other sides.
    Card(
        modifier = Modifier
            .padding(end = dimensionResource(R.dimen.margin_8dp))
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.white_or_gray_06),
            disabledContainerColor = colorResource(R.color.white_or_gray_06),
        ),
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Left column holds the texts and the right column holds the bars; the 16dp padding
            // has no bottom edge because the button below brings its own top padding.
            Row(
                modifier = Modifier
                    .padding(
                        start = dimensionResource(R.dimen.margin_16dp),
                        top = dimensionResource(R.dimen.margin_16dp),
                        end = dimensionResource(R.dimen.margin_16dp)
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Column {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // ratingValue is shown as given, with no formatting, and the fixed "/5"
                        // beside it stays visible even when this text is blank.
                        Text(
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = googleSansFamily,
                            text = ratingAndEstimation.value?.ratingValue ?: "",
                            color = colorResource(R.color.black_or_white),
                        )
                        Text(
                            fontSize = 30.sp,
                            fontFamily = googleSansFamily,
                            text = "/5",
                            color = colorResource(R.color.gray_2)
                        )
                    }


                    // Count and label are joined with a space, so with evaluation 12 the line
                    // reads "12 " followed by the estimation string.
                    Text(
                        fontSize = 13.sp,
                        modifier = Modifier
                            .padding(top = 8.dp),
                        fontFamily = googleSansFamily,
                        text = "${ratingAndEstimation.value?.evaluation ?: ""} ${stringResource(R.string.estimation)}",
                        color = colorResource(R.color.black_or_white),
                    )
                    Text(
                        fontSize = 13.sp,
                        fontFamily = googleSansFamily,
                        text = "${ratingAndEstimation.value?.reviews ?: ""} ${stringResource(R.string.review)}",
                        color = colorResource(R.color.gray_2),
                    )
                }
                // Stars are sorted in descending natural order before display, e.g. [2, 5, 3]
                // renders in the order 5, 3, 2, with each value passed to LinearIndicator as one
                // item.
                LazyColumn(modifier = Modifier.padding(start = 36.dp)) {
                    items(
                        ratingAndEstimation.value?.rating?.stars?.sortedDescending()
                            ?: emptyList()
                    ) {
                        LinearIndicator(ratingStars = it)
                    }
                }
            }
            // This flag decides both whether the awards icon and menu exist and which width the
            // review button takes.
            if (awardsStatus) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // The empty contentDescription gives the icon no spoken label; each tap
                    // toggles the menu, so a second tap closes it.
                    Image(
                        painter = painterResource(id = R.drawable.ic_awards),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .clickable {
                                openMenu.value = !openMenu.value
                            }
                    )
                    // Read here because dimensionResource must be called in a composable scope,
                    // then passed with 16.dp into crop.
                    val cornerSize = dimensionResource(R.dimen.margin_8dp)
                    // Menu height is capped at 240dp, so a long awards list must scroll inside it.
                    DropdownMenu(
                        expanded = openMenu.value,
                        onDismissRequest = { openMenu.value = false },
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .heightIn(max = 240.dp)
                            .crop(16.dp, cornerSize)
                            .background(colorResource(R.color.white_or_gray_06))
                    ) {
                        // Active awards are listed before expired ones. Each item's onClick is
                        // empty, so picking an entry leaves the menu open until it is dismissed.
                        awardsData?.activeAwards?.forEach { activeAward ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = activeAward.caption,
                                        fontSize = 15.sp,
                                        fontFamily = googleSansFamily,
                                        fontWeight = FontWeight.Normal,
                                        color = colorResource(R.color.black_or_white),
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                },
                                onClick = { }
                            )
                            // The secondary line appears only when spent is non-null and is formed
                            // by appending spent to a fixed prefix literal; a null spent leaves
                            // just the caption.
                            activeAward.spent?.let {
                                Text(
                                    text = "#Умный$it",
                                    fontSize = 12.sp,
                                    fontFamily = googleSansFamily,
                                    fontWeight = FontWeight.Normal,
                                    color = colorResource(R.color.gray_2),
                                    textAlign = TextAlign.Start,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp, bottom = 8.dp, end = 12.dp)
                                )
                            }

                        }
                        // Expired awards use the same caption and spent layout as active ones, so
                        // the shown code draws no visual difference between the two groups.
                        awardsData?.expiredAwards?.forEach { expiredAward ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = expiredAward.caption,
                                        fontSize = 15.sp,
                                        fontFamily = googleSansFamily,
                                        fontWeight = FontWeight.Normal,
                                        color = colorResource(R.color.black_or_white),
                                        textAlign = TextAlign.Start,
                                        modifier = Modifier.fillMaxWidth()
                                    )
                                },
                                onClick = { }
                            )
                            // Same rule as for active awards: no spent value, no second line.
                            expiredAward.spent?.let {
                                Text(
                                    text = "#Умный$it",
                                    fontSize = 12.sp,
                                    fontFamily = googleSansFamily,
                                    fontWeight = FontWeight.Normal,
                                    color = colorResource(R.color.gray_2),
                                    textAlign = TextAlign.Start,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(start = 12.dp, bottom = 8.dp, end = 12.dp)
                                )
                            }
                        }
                    }

                    // Inside the awards row the button shares space with the icon, which is why
                    // its width depends on awardsStatus.
                    ButtonWriteReview(openVisits, awardsStatus)
                }
            } else {
                // Without awards the button is alone, and ButtonWriteReview stretches it across
                // the card.
                ButtonWriteReview(openVisits, awardsStatus)
            }

        }
    }
}

/**
 * Both branches use identical padding and a fixed 32dp height and differ only in width.
 * IntrinsicSize.Min sizes the button to its icon and label so it fits beside the awards icon, and
 * fillMaxWidth spans the card otherwise.
 */
@Composable
fun ButtonWriteReview(openVisits: () -> Unit, awardsStatus: Boolean) {
    val modifier =
        if (awardsStatus) Modifier.padding(
            start = 20.dp,
            top = 12.dp,
            end = 20.dp,
            bottom = 16.dp
        ).height(32.dp).width(IntrinsicSize.Min)
        else Modifier.padding(
            start = 20.dp,
            top = 12.dp,
            end = 20.dp,
            bottom = 16.dp
        ).height(32.dp).fillMaxWidth()

    // The click is forwarded unchanged to openVisits; this composable keeps no state of its own.
    Card(
        modifier = modifier,
        onClick = { openVisits() },
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.button_background_reviews)
        ),
    ) {
        // fillMaxHeight lets vertical centering work against the fixed 32dp height, and
        // SpaceEvenly spreads the icon and label across whatever width the modifier gives.
        Row(
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxHeight()
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_outline_add_12dp),
                contentDescription = "Add"
            )
            // The 8dp start padding is the only gap between the icon and the label text.
            Text(
                fontSize = 13.sp,
                modifier = Modifier
                    .padding(start = 8.dp),
                fontFamily = googleSansFamily,
                fontWeight = FontWeight.Normal,
                text = stringResource(R.string.write_review),
                color = colorResource(R.color.black_or_white),
            )
        }
    }
}
