/*
 * Renders one tappable settings row inside a flat, rounded card: a fixed label on the left, the
 * current week-start text and an arrow on the right, and a thin divider underneath. The caller
 * passes a ProfileSettingsCardState that holds both the text to show and the tap callback. A tap
 * anywhere on the row runs that callback and shows a bounded gray ripple. The composable keeps no
 * value of its own, so a new value appears only when the caller recomposes it with a new state.
 */
package ru.garnetix.module.navigation.more.profile.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import ru.garnetix.R

@Composable
fun ProfileSettingsCard(
    state: ProfileSettingsCardState,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.color_card),
            contentColor = colorResource(id = R.color.color_card)
        ),
        elevation = CardDefaults.cardElevation(
            dimensionResource(id = R.dimen.elevation_0dp),
            dimensionResource(id = R.dimen.elevation_0dp)
        )
    ) {
        val ripple = rememberRipple(
            bounded = true,
            color = colorResource(id = R.color.gray_2)
        )
        // The interaction source is remembered so that press state survives recomposition and the
        // ripple can track the whole press.
        val interactionSource = remember { MutableInteractionSource() }

        // The handler is rebuilt only when state stops being equal. Because state is a data class,
        // a new instance with the same callback reference and the same text reuses the old
        // handler.
        val onClickHandler =
            remember(key1 = state) { fun() { state.onWeekDayClick.invoke() } }

        // The Box overlaps its children. The label aligns to CenterStart and the value row to
        // CenterEnd, and the label's fixed 48dp height gives the clickable area its height.
        Box(
            Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple,
                    onClick = onClickHandler
                )
        ) {
            // The font size reuses the numeric value of a dp dimension as sp, so a resource of 16
            // becomes 16.sp.
            Text(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.button_height_48dp))
                    .wrapContentSize(Alignment.Center)
                    .align(Alignment.CenterStart)
                    .padding(start = dimensionResource(id = R.dimen.margin_16dp)),
                text = stringResource(R.string.start_day_of_week_dialog_title),
                color = colorResource(id = R.color.color_text),
                fontSize = dimensionResource(id = R.dimen.text_size_16sp).value.sp
            )
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .wrapContentSize(Alignment.Center)
                    .padding(end = dimensionResource(id = R.dimen.margin_16dp)),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                Text(
                    modifier = Modifier
                        .padding(end = dimensionResource(id = R.dimen.margin_4dp)),
                    text = state.weekStart,
                    color = colorResource(id = R.color.gray_2),
                    fontSize = dimensionResource(id = R.dimen.text_size_14sp).value.sp
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_small_arrow_right),
                    contentDescription = ""
                )
            }
        }
        // Card content stacks vertically, so the divider sits below the Box and lies outside the
        // clickable area.
        Divider(
            modifier = Modifier
                .height(height = dimensionResource(id = R.dimen.line_separator_07dp)),
            color = colorResource(id = R.color.separator)
        )
    }
}

/**
 * The preview uses a no-op callback and sample text so the row can render without a caller.
 */
@Preview
@Composable
fun ProfileSettingsCardPreview() {
    ProfileSettingsCard(
        ProfileSettingsCardState(
            onWeekDayClick = fun() {},
            weekStart = "Local default"
        )
    )
}

/**
 * Data-class equality compares the callback by reference and weekStart by value, and this decides
 * when the remembered click handler is recreated.
 */
data class ProfileSettingsCardState(val onWeekDayClick: () -> Unit, val weekStart: String)
