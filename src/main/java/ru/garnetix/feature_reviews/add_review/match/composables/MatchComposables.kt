/*
 * Shows a warning sheet listing services whose parameters differ from what was expected, with a
 * continue button that hands the worker id and service list to the caller. MatchView reads
 * MatchState.services and workerId and draws one card per service, grouped into a single rounded
 * block. Each card shows the current duration and price, and the previous ones struck through when
 * the service reports a change. getUiTime builds the duration text from a minute count, picking
 * one of three hour word forms by the hour count. Both callbacks are optional; a null one makes
 * its control do nothing, and no other state is shared.
 */
package ru.garnetix.feature_reviews.add_review.match.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imeNestedScroll
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import ru.garnetix.common.compose.Separator
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.common.entity.Service
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.match.mvi.MatchState

/**
 * A bold white label built with a RowScope receiver, so it can be passed directly as a Button's
 * content slot.
 */
internal val continueButtonLabel: @Composable (RowScope.() -> Unit) = {
    Text(
        text = stringResource(id = R.string.txt_continue),
        color = colorResource(id = R.color.white),
        fontSize = textSizeResource(id = R.dimen.text_size_14sp),
        fontWeight = FontWeight.Bold,
        fontFamily = googleSansFamily
    )
}

/**
 * A stateless sheet: everything shown comes from state, and the close icon and continue button
 * only report through the optional callbacks.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MatchView(
    state: MatchState,
    onClose: (() -> Unit)? = null,
    onContinueClick: ((workerId: Int, services: ArrayList<Service>) -> Unit)? = null
) {
    // The scroll state is remembered so the scroll position survives recomposition. imePadding
    // together with imeNestedScroll lets the content scroll up when the keyboard opens instead of
    // being covered.
    val scrollState = rememberScrollState()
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
        // The header is a Box so the close icon can be layered over the centred title and subtitle
        // at the top end corner.
        Box(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.margin_16dp)),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.warning),
                    color = colorResource(id = R.color.color_text),
                    fontSize = textSizeResource(id = R.dimen.text_size_18sp),
                    fontWeight = FontWeight.Bold,
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center
                )
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(R.dimen.margin_16dp)),
                    text = stringResource(R.string.change_service_parameters),
                    color = colorResource(id = R.color.gray_2),
                    fontSize = textSizeResource(id = R.dimen.text_size_16sp),
                    fontWeight = FontWeight.Bold,
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center
                )

            }
            // The background comes before size and padding, so the gray circle fills the whole
            // 30dp. The 8dp padding leaves a 14dp area for the icon glyph: 30 − 2×8.
            val closeCardModifier = Modifier
                .background(
                    colorResource(id = R.color.gray_6),
                    shape = CircleShape,
                )
                .align(Alignment.TopEnd)
                .size(30.dp)
                .padding(8.dp)
            Icon(
                modifier = closeCardModifier
                    .clickable(
                        onClick = {
                            onClose?.invoke()
                        }
                    ),
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "",
                tint = colorResource(id = R.color.gray_2),
            )
        }
        // Cards are drawn by index because each one's shape depends on its position. A separator
        // goes before every card except the first, so n services give n − 1 separators.
        for (i in 0 until state.services.size) {
            if (state.services.isNotEmpty() && i != 0) {
                Separator(
                    modifier = Modifier
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.margin_16dp)
                        )
                )
            }
            val service = state.services[i]
            // The first card gets rounded top corners and the last one rounded bottom corners
            val shape: Shape = when (i) {
                // Index 0 is checked before size − 1, so a single service takes this branch and
                // gets all four corners rounded rather than only the bottom ones.
                0 -> {
                    if (state.services.size == 1) {
                        RoundedCornerShape(
                            CornerSize(dimensionResource(R.dimen.card_corner_radius_12dp))
                        )
                    } else {
                        RoundedCornerShape(
                            topStart = dimensionResource(id = R.dimen.card_corner_radius_12dp),
                            topEnd = dimensionResource(id = R.dimen.card_corner_radius_12dp)
                        )
                    }
                }

                // For example, with 3 services index 0 gets rounded top corners, index 1 falls to
                // the else branch as a RectangleShape, and index 2 gets rounded bottom corners, so
                // the cards form one rounded block.
                state.services.size - 1 -> {
                    RoundedCornerShape(
                        bottomEnd = dimensionResource(id = R.dimen.card_corner_radius_12dp),
                        bottomStart = dimensionResource(id = R.dimen.card_corner_radius_12dp)
                    )
                }

                else -> {
                    if (state.services.size == 1) {
                        RoundedCornerShape(
                            CornerSize(dimensionResource(R.dimen.card_corner_radius_12dp))
                        )
                    } else
                        RectangleShape

                }
            }
            // Padding comes before clip so the horizontal margin stays outside the rounded card.
            // Clip comes before background so the fill follows the chosen shape instead of a full
            // rectangle.
            val cardModifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_16dp)
                )
                .clip(shape)
                .background(color = colorResource(id = R.color.white_or_gray_06))
            // One interaction source per card position, remembered across recompositions so an
            // ongoing press keeps its ripple state.
            val cardRipple = remember { MutableInteractionSource() }
            // bounded = true keeps the ripple inside the card's bounds, and the earlier clip makes
            // it follow the rounded corners.
            val clickModifierCard = cardModifier
                .clickable(
                    interactionSource = cardRipple,
                    indication = rememberRipple(
                        bounded = true,
                        color = colorResource(R.color.gray_2)
                    ),
                    onClick = {

                    }
                )
            Row(
                modifier = clickModifierCard,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(dimensionResource(R.dimen.margin_8dp))
                        .wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A null name is shown as an empty line.
                    Text(
                        text = service.name ?: "",
                        color = colorResource(id = R.color.color_text),
                        fontSize = textSizeResource(id = R.dimen.text_size_18sp),
                        fontFamily = googleSansFamily
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // When the service reports a change, its old duration and old price are
                        // drawn first in gray with a strike-through, followed by the current
                        // values.
                        if (service.isChanged()) {
                            Text(
                                text = "${getUiTime(full = false, old = true, service = service)} ${service.getPriceOld()}",
                                modifier = Modifier.padding(end = dimensionResource(R.dimen.margin_8dp)),
                                color = colorResource(id = R.color.gray_2),
                                fontSize = textSizeResource(id = R.dimen.text_size_16sp),
                                fontFamily = googleSansFamily,
                                style = TextStyle(textDecoration = TextDecoration.LineThrough)
                            )
                        }
                        Text(
                            text = "${getUiTime(full = false, old = false, service = service)} ${service.getPrice()}",
                            color = colorResource(id = R.color.color_text),
                            fontSize = textSizeResource(id = R.dimen.text_size_16sp),
                            fontFamily = googleSansFamily
                        )
                    }
                }
            }
        }
        // Passes the same services list held in state together with workerId. If onContinueClick
        // is null, pressing the button has no effect.
        Button(
            onClick = {
                onContinueClick?.invoke(state.workerId, state.services)
            },
            modifier = Modifier
                .padding(dimensionResource(R.dimen.margin_16dp))
                .fillMaxWidth(),
            shape = RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius_12dp)),
            colors = ButtonDefaults.buttonColors(
                containerColor = colorResource(id = R.color.blue)
            )
        ) {
            Text(
                text = stringResource(id = R.string.continue_str),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                textAlign = TextAlign.Center,
                color = colorResource(id = R.color.white),
                fontSize = textSizeResource(id = R.dimen.text_size_17sp),
                fontFamily = googleSansFamily
            )
        }
    }
}

/**
 * Turns a duration in minutes into "minutes", "hours" or "hours minutes" text. When full is false,
 * all three hour forms become the same short hour string and minutes use the short minute string.
 */
@Composable
fun getUiTime(
    full: Boolean,
    old: Boolean,
    service: Service,
): String {
    // old selects oldTime, so the struck-through line shows the previous duration.
    val minutes = if (old) service.oldTime else service.time
    val hour = stringResource(id = if (full) R.string.hour else R.string.shortHour)
    val ofHour = stringResource(id = if (full) R.string.of_hour else R.string.shortHour)
    val ofHours = stringResource(id = if (full) R.string.of_hours else R.string.shortHour)
    val ofMinutes = stringResource(id = if (full) R.string.of_minutes else R.string.shortMin)

    // Durations under an hour are shown in minutes only. For example, 45 gives "45" followed by
    // the minutes word.
    return if (minutes < 60) {
        "$minutes $ofMinutes"
    } else {
        val hours = minutes / 60
        // min is the remainder after whole hours. For example, 90 gives hours = 1 and min = 30.
        val min = minutes - (hours * 60)
        if (min == 0) {
            // The hour word form depends on the count: 1 uses hour, 2–4 use ofHour, and anything
            // else uses ofHours. For example, 120 gives "2" with ofHour, and 300 gives "5" with
            // ofHours.
            when (hours) {
                1 -> {
                    "$hours $hour"
                }

                in 2..4 -> {
                    "$hours $ofHour"
                }

                else -> {
                    "$hours $ofHours"
                }
            }
        } else {
            // The same form choice applies with the minutes appended. For example, 90 gives "1
            // hour 30 minutes" in the chosen word forms.
            when (hours) {
                1 -> {
                    "$hours $hour $min $ofMinutes"
                }

                in 2..4 -> {
                    "$hours $ofHour $min $ofMinutes"
                }

                else -> {
                    "$hours $ofHours $min $ofMinutes"
                }
            }
        }
    }
}

/**
 * Sample sheet with two services. The first has a new time and cost (90 and 1200) that differ from
 * its old ones (120 and 1000); the second has identical old and new values.
 */
@Composable
fun MatchViewPreview() {
    MatchView(
        MatchState(
            arrayListOf(
                Service(
                    name = "Маникюр классический с покрытием гель-лак",
                    time = 90,
                    cost = 1200f,
                    oldCost = 1000f,
                    oldTime = 120
                ),
                Service(
                    name = "Дизайн 1 ногтя профессиональный взгляд мастера ",
                    time = 90,
                    cost = 1000f,
                    oldCost = 1000f,
                    oldTime = 90
                )
            )
        )
    )
}
