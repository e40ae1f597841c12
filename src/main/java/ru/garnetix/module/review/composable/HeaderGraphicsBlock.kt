/*
 * Builds a graphicsLayer block that moves the header at half the list's scroll speed, keeping
 * running state in shared refs between calls.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.graphics.GraphicsLayerScope
import kotlin.jvm.internal.Ref

/**
 * Example: offset going from 40 to 100 adds 60 to scrolledY and shifts translationY by 30.
 */
internal fun HeaderGraphicsBlock(
    scrolledY: Ref.FloatRef,
    listState: LazyListState,
    previousOffset: Ref.IntRef,
) = { layer: GraphicsLayerScope ->
    scrolledY.element += (listState.firstVisibleItemScrollOffset - previousOffset.element)
    layer.translationY = (0.5f * scrolledY.element)
    previousOffset.element = listState.firstVisibleItemScrollOffset
}
