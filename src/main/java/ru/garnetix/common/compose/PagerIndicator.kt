/*
 * Draws one rounded bar per pager page in a row. The current page's bar narrows and the target
 * page's bar widens as the swipe fraction grows, and animateDpAsState smooths each width change.
 * Only the current page uses the active color, and it switches without animation.
 */
package ru.garnetix.common.compose

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import ru.garnetix.common.R
import kotlin.math.abs

/**
 * At rest the selected bar is baseWidth * (1 + 4) = 20dp and the others are 4dp.
 */
private const val MULTIPLIER_SELECTED_PAGE = 4

private val baseWidth = 4.dp
private val spacing = 4.dp
private val height = 4.dp

@Composable
fun PagerIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    activeColor: Color = colorResource(R.color.gray_2),
    inActiveColor: Color = colorResource(R.color.gray_3),
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val currentPageOffsetFraction = pagerState.currentPageOffsetFraction
        // Drops the integer part and the sign, so only the distance into the swipe counts; e.g.
        // -0.3 gives 0.3.
        val widthOffsetFraction = abs(
            currentPageOffsetFraction - currentPageOffsetFraction.toInt()
        )

        repeat(pagerState.pageCount) { i ->
            val targetWidth = when (i) {
                // With a fraction of 0.3 the current bar is 4 * (1 + 4 * 0.7) = 15.2dp and the
                // target bar is 4 * (1 + 4 * 0.3) = 8.8dp. Their sum stays at 24dp during the
                // swipe. When currentPage equals targetPage this first branch wins.
                pagerState.currentPage -> baseWidth * (
                        1f + MULTIPLIER_SELECTED_PAGE * (1f - widthOffsetFraction)
                    )                                                   // shrinks while swiping away
                pagerState.targetPage -> baseWidth * (
                        1f + MULTIPLIER_SELECTED_PAGE * widthOffsetFraction
                    )                                                   // grows while swiping in
                else -> baseWidth
            }

            val width by animateDpAsState(targetWidth)
            Box(modifier = Modifier
                .width(width)
                .width(targetWidth)
                .background(
                    color = if (i == pagerState.currentPage) activeColor else inActiveColor,
                    shape = RoundedCornerShape(4.dp)
                )
                .height(height))
            // A spacer goes only between bars, not after the last one.
            if (i != pagerState.pageCount - 1) Spacer(Modifier.width(spacing))
        }
    }
}
