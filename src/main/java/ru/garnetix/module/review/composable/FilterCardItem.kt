/*
 * Draws a clickable card that wraps the default filter chip; a click calls the showBottomSheet
 * callback supplied at construction, so the caller decides what opens.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import ru.garnetix.R

internal class FilterCardItem(
    private val showBottomSheet: () -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // End padding of 8dp separates this card from the next item.
        Card(
            onClick = showBottomSheet,
            modifier = Modifier.padding(end = 8.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.white_or_gray_06)
            ),
        ) {
            FilterChipByDefault()
        }

    }
}
