/*
 * Shows one rating-menu entry as 16 sp text in googleSansFamily, taking the string resource at
 * index in listPossibleValue.
 */
package ru.garnetix.module.review.composable

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily

/**
 * Текст пункта `DropdownMenuItem` в `ListFiltersForReviews`.
 *
 * - [listPossibleValue] — строковые ресурсы возможных значений.
 * - [index] — индекс текущего пункта.
 */
internal class ListFiltersPossibleValueText(
    private val listPossibleValue: List<Int>,
    private val index: Int,
) {
    @Composable
    operator fun invoke() {
        // index must lie within listPossibleValue, and an out-of-range index throws during
        // composition.
        Text(
            text = stringResource(listPossibleValue[index]),
            fontFamily = googleSansFamily,
            color = colorResource(R.color.color_text),
            fontSize = 16.sp,
        )
    }
}
