package ru.garnetix.module.review.composable

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ru.garnetix.R
import ru.garnetix.common.compose.rippleClickable

/**
 * Кнопка сброса фильтров в `item { ... }` внутри `ListFiltersForReviews`.
 *
 * - [clearFilter] — колбэк на сброс фильтров.
 * - [leastOneFiltersSelected] — выбран ли хотя бы один фильтр; если нет, кнопка схлопывается
 *   до нулевой ширины.
 */
internal class ListFiltersItemContent(
    private val clearFilter: () -> Unit,
    private val leastOneFiltersSelected: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The state is read during composition, so changing it recomposes and swaps the modifier;
        // animateContentSize then animates the width change.
        val modifier = if (leastOneFiltersSelected.value) {
            Modifier
                .padding(end = 8.dp)
                .animateContentSize()
                .width(Dp.Unspecified)
                .clip(RoundedCornerShape(12.dp))
        } else {
            // Zero width hides the button but keeps it in the row, and the 1.dp end padding still
            // takes space.
            Modifier
                .padding(end = 1.dp)
                .animateContentSize()
                .width(0.dp)
                .clip(RoundedCornerShape(12.dp))
        }
        Card(
            modifier = modifier.rippleClickable(
                action = remember(clearFilter) { ListFiltersClearLambda(clearFilter) },
            ),
            colors = CardDefaults.cardColors(colorResource(R.color.neon_red_for_clear_filters)),
        ) {
            // With no contentDescription, accessibility services announce nothing for this icon.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
            )
        }
    }
}
