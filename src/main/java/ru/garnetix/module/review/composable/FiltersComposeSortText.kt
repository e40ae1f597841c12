package ru.garnetix.module.review.composable

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import kotlin.jvm.internal.Ref
import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily

/**
 * Текст пункта сортировки в [FiltersCompose].
 *
 * - [listItemSort] — пары «строковый ресурс ↔ идентификатор значения сортировки»
 * - [index] — индекс текущего пункта
 */
internal class FiltersComposeSortText(
    private val listItemSort: Ref.ObjectRef<List<Pair<Int, String>>>,
    private val index: Int,
) {
    /**
     * Reads listItemSort.element on every composition, so the label follows whatever list the
     * shared Ref holds now; index must lie within that list.
     */
    @Composable
    operator fun invoke() {
        val sortText = stringResource(listItemSort.element[index].first)
        Text(
            text = sortText,
            fontFamily = googleSansFamily,
            color = colorResource(R.color.color_text),
            fontSize = 16.sp,
        )
    }
}
