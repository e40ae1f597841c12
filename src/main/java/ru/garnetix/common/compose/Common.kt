/*
 * Small Compose helpers: a saveable state that restarts when its initial value changes, a
 * pixel-to-dp conversion using the current density, a layout modifier that trims equal margins off
 * a child, and a click modifier with a ripple that has a default color.
 */
package ru.garnetix.common.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ru.garnetix.common.R

/**
 * Wrapping in key(initialValue) drops the saved state when a different initialValue arrives, so
 * the state restarts from it, while an equal value keeps the current state across recompositions
 * and restoration.
 */
@Composable
fun <T : Any> rememberSavableWithVolatileInitialValue(initialValue: T): MutableState<T> =
    key(initialValue) {
        rememberSaveable { mutableStateOf(initialValue) }
    }

@Composable
fun pxToDp(px: Float): Dp = with(LocalDensity.current) { px.toDp() }

/**
 * Measures the child with the incoming constraints, then reports a size smaller by twice each
 * margin and shifts the child back by one margin, so only the centre is laid out; e.g. a
 * 100px-wide child with a 10px horizontal margin reports 80px and is placed at x = -10.
 */
fun Modifier.crop(horizontal: Dp = 0.dp, vertical: Dp = 0.dp) = this
    .layout { measurable, constraints ->
        val placeable = measurable.measure(constraints)
        layout(
            placeable.width - (horizontal * 2).toPx().toInt(),
            placeable.height - (vertical * 2).toPx().toInt()
        ) {
            placeable.placeRelative(-horizontal.toPx().toInt(), -vertical.toPx().toInt())
        }
    }

@Composable
fun Modifier.rippleClickable(color: Color? = null, action: () -> Unit): Modifier {
    // A null color falls back to the gray_2 resource, and bounded = true keeps the ripple inside
    // the component.
    val indication = rememberRipple(bounded = true, color = color ?: colorResource(R.color.gray_2))
    val interactionSource = remember { MutableInteractionSource() }
    return clickable(
        interactionSource = interactionSource,
        indication = indication,
        onClick = action
    )
}
