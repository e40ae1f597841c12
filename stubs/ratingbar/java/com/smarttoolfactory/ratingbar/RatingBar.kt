// A replacement of the rating bar library (stubs/: the library is not served), written from the
// app's calls: a row of stars that shows a rating and lets the user set one by a press or a drag.
package com.smarttoolfactory.ratingbar

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.progressBarRangeInfo
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.setProgress
import androidx.compose.ui.unit.Dp
import com.smarttoolfactory.ratingbar.model.GestureStrategy
import com.smarttoolfactory.ratingbar.model.RateChangeStrategy
import com.smarttoolfactory.ratingbar.model.RatingInterval
import kotlin.math.ceil

/**
 * [itemCount] stars of the height of [modifier], [space] apart: [imageVectorFFilled] in
 * [tintFilled] up to the rating, [imageVectorEmpty] in [tintEmpty] after it. A press or a drag
 * sets the rating to the star under the finger (whole stars) and reports it to [onRatingChange];
 * a new [rating] from the caller replaces the shown one.
 */
@Composable
fun RatingBar(
    modifier: Modifier = Modifier,
    rating: Float,
    gestureStrategy: GestureStrategy = GestureStrategy.DragAndPress,
    rateChangeStrategy: RateChangeStrategy = RateChangeStrategy.AnimatedChange(),
    ratingInterval: RatingInterval = RatingInterval.Full,
    imageVectorEmpty: ImageVector,
    imageVectorFFilled: ImageVector,
    itemCount: Int = 5,
    space: Dp,
    tintEmpty: Color,
    tintFilled: Color,
    onRatingChange: (Float) -> Unit,
) {
    var current by remember { mutableFloatStateOf(rating) }
    LaunchedEffect(rating) { current = rating }
    val duration = (rateChangeStrategy as? RateChangeStrategy.AnimatedChange)?.durationMillis ?: 0
    val shown by animateFloatAsState(current, tween(duration), label = "rating")
    val report by rememberUpdatedState(onRatingChange)
    val spacePx = with(LocalDensity.current) { space.toPx() }

    fun set(value: Float) {
        val next = value.coerceIn(0f, itemCount.toFloat())
        if (next != current) {
            current = next
            report(next)
        }
    }

    // The star under x, counted from 1; with whole stars any part of a star counts as all of it.
    fun at(x: Float, width: Int): Float {
        val star = (width - spacePx * (itemCount - 1)) / itemCount
        val value = (x + spacePx) / (star + spacePx)
        return if (ratingInterval == RatingInterval.Full) ceil(value) else value
    }

    Row(
        modifier = modifier
            .semantics {
                progressBarRangeInfo = ProgressBarRangeInfo(current, 0f..itemCount.toFloat(), itemCount - 1)
                setProgress { set(if (ratingInterval == RatingInterval.Full) ceil(it) else it); true }
            }
            .pointerInput(itemCount, spacePx) {
                detectTapGestures(onPress = { set(at(it.x, size.width)) })
            }
            .pointerInput(itemCount, spacePx, gestureStrategy) {
                if (gestureStrategy == GestureStrategy.DragAndPress) {
                    detectHorizontalDragGestures { change, _ -> set(at(change.position.x, size.width)) }
                }
            },
        horizontalArrangement = Arrangement.spacedBy(space),
    ) {
        repeat(itemCount) { index ->
            val fill = (shown - index).coerceIn(0f, 1f)
            Box(Modifier.fillMaxHeight().aspectRatio(1f)) {
                Icon(imageVectorEmpty, contentDescription = null, tint = tintEmpty, modifier = Modifier.matchParentSize())
                Icon(
                    imageVectorFFilled,
                    contentDescription = null,
                    tint = tintFilled,
                    modifier = Modifier.matchParentSize().drawWithContent {
                        clipRect(right = size.width * fill) { this@drawWithContent.drawContent() }
                    },
                )
            }
        }
    }
}
