/*
 * Draws one row of a single-choice filter list inside a lazy list, with a checkbox and the value's
 * label. Each row reads the shared singleSelectedValue to decide whether it is checked and writes
 * it when tapped, so at most one row shows as checked.
 */
package ru.garnetix.module.review.composable.filersScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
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
import ru.garnetix.common.compose.rippleClickable
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

internal class ExecutorFilterItem(
	private val filterState: DynamicFilter,
	private val singleSelectedValue: MutableState<FilterValue?>
) {
	@Composable
	operator fun LazyItemScope.invoke(index: Int) {
		// The cast throws unless the filter is DynamicFilter.Single with a non-null valueList; a
		// null selection leaves every row unchecked.
		val isChecked = (filterState as DynamicFilter.Single).valueList!![index].id == singleSelectedValue.value?.id
        // Only a true argument changes state, so tapping the checked row (which passes false) does
        // nothing and a choice can't be cleared here.
        val onCheckedChange = { selected: Boolean ->
            if (selected) {
                singleSelectedValue.value = filterState.valueList!![index].copy(isSelected = selected)
            }
        }

        Row(
            Modifier
                .fillMaxWidth()
                .rippleClickable { onCheckedChange(!isChecked) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TriStateCheckbox(
                state = ToggleableState(isChecked),
                onClick = { onCheckedChange(!isChecked) },
                colors = CheckboxDefaults.colors(checkedColor = colorResource(id = R.color.blue))
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = filterState.valueList!![index].value ?: "",
                    color = colorResource(id = R.color.black_or_white),
                    fontSize = 17.sp,
                    fontFamily = googleSansFamily
                )
            }
        }
        // With three values, dividers follow indexes 0 and 1 only, so the last row has none.
        if (index != filterState.valueList!!.size - 1) {
            HorizontalDivider(Modifier.padding(start = 50.dp))
        }
    }
}
