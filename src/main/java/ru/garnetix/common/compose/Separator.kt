/*
 * A composable that draws a horizontal rule one dp high across the full width, in the separator
 * color.
 */
package ru.garnetix.common.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import ru.garnetix.common.R

/** A thin line between the cards of a list. */
@Composable
fun Separator(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so any padding it adds stays outside the colored area.
    Box(modifier.fillMaxWidth().height(1.dp).background(colorResource(R.color.separator)))
}
