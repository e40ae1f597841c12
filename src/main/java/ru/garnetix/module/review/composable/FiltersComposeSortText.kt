package ru.garnetix.module.review.composable

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily

/**
 * Текст пункта сортировки в [FiltersCompose].
 *
 * - [listItemSort] — пары «строковый ресурс ↔ идентификатор значения сортировки»
 * - [index] — индекс текущего пункта
 */
internal class FiltersComposeSortText(
    private val listItemSort: List<Pair<Int, String>>,
    private val index: Int,
) {
    /**
     * index must lie within listItemSort.
     */
    @Composable
    operator fun invoke() {
        val sortText = stringResource(listItemSort[index].first)
        Text(
            text = sortText,
            fontFamily = googleSansFamily,
            color = colorResource(R.color.color_text),
            fontSize = 16.sp,
        )
    }
}
