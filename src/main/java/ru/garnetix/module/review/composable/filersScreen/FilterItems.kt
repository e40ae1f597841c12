/*
 * Rows of the filter sheet: a value with a tri-state checkbox, a red action line, and a factory
 * for single-choice rows. The checkbox gets a null onClick, so only the modifier passed in by the
 * caller reacts to taps on the row. The single-choice factory returns a lambda that builds an
 * ExecutorFilterItem for the given filter and shared selection and invokes it with the item's
 * index.
 */
package ru.garnetix.module.review.composable.filersScreen

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TriStateCheckbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

/** A value of a filter with its check; [modifier] takes the tap. */
@Composable
fun FilterItemWithCheck(modifier: Modifier, value: FilterValue) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // ToggleableState(Boolean) maps true to On and false to Off, so Indeterminate never shows.
        // With onClick null, the box itself takes no taps.
        TriStateCheckbox(ToggleableState(value.isSelected), null, colors = CheckboxDefaults.colors(checkedColor = colorResource(R.color.blue)))
        // A null value shows an empty label.
        Text(value.value ?: "", color = colorResource(R.color.black_or_white), fontSize = 17.sp, fontFamily = googleSansFamily)
    }
}

/** A line of the sheet that acts, in red. */
@Composable
fun DialogItem(text: String, modifier: Modifier) {
    // The padding is added after the caller's modifier, so a clickable set there wraps it and also
    // covers the padded area.
    Text(text, modifier.padding(horizontal = 16.dp, vertical = 11.dp), colorResource(R.color.red), 17.sp, fontFamily = googleSansFamily)
}

/** The row of one value of a single-choice filter. */
internal fun singleItemContent(filterState: DynamicFilter, singleSelectedValue: MutableState<FilterValue?>): @Composable LazyItemScope.(Int) -> Unit =
    { index -> val scope = this; with(ExecutorFilterItem(filterState, singleSelectedValue)) { scope.invoke(index) } }
