/*
 * Renders a filter settings screen that lists dynamic filters and lets the user change them. Multi
 * and Single entries only show their current selection and hand off to onOpenSelect, while
 * SelectBoolean entries are edited in place on a local copy kept in remembered state. That copy is
 * pushed to setFilter only when Apply is tapped, one call per entry, and the screen then closes
 * through onCloseClick. Cancel closes without calling setFilter, and the reset card calls
 * clearFilter and switches every local boolean off, so a later Apply sends them all as unselected.
 */
package ru.garnetix.module.review.composable.filersScreen

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.rippleClickable
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

/**
 * setFilter takes the type first and the name second, while onOpenSelect takes the name first and
 * the type second. Callers must match these orders. filterState may be null, and then only the
 * header and the reset card are drawn.
 */
@Composable
fun MainFilterScreen(
    setFilter:(filterType:String, filterName: String, value: List<FilterValue>) -> Unit,
    filterState: List<DynamicFilter>?,
    onCloseClick: () -> Unit,
    onOpenSelect: (filterName: String, filterType: String) -> Unit,
    clearFilter: () -> Unit,
) {
    // Holds the working copy of the SelectBoolean filters. The switches read and write only this
    // copy, not filterState, so toggles are not visible to the caller until Apply.
    val filterBooleanList = remember {
        mutableStateOf<List<DynamicFilter.SelectBoolean>>(listOf())
    }
    // Seeds the copy from filterState, but only while it is empty. For example, if filterState
    // first arrives with two boolean filters, both are copied once, and later changes to
    // filterState no longer replace them. If filterState is null or has no boolean filters, the
    // copy stays empty and this check runs again on every recomposition.
    if (filterBooleanList.value.isEmpty()) {
        filterBooleanList.value =
            filterState?.filterIsInstance<DynamicFilter.SelectBoolean>().orEmpty()
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each of the three header texts has weight 1f, so each takes a third of the row. This
            // keeps the title centred whatever the widths of Cancel and Apply.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Cancel calls only onCloseClick. Switch edits held in filterBooleanList are never
                // passed to setFilter on this path.
                Text(
                    text = stringResource(R.string.cancel),
                    modifier = Modifier
                        .weight(1f)
                        .clickable(onClick = onCloseClick),
                    color = colorResource(R.color.blue),
                    fontSize = 17.sp,
                    fontFamily = googleSansFamily
                )
                Text(
                    text = stringResource(R.string.setting_filter),
                    modifier = Modifier
                        .weight(1f),
                    color = colorResource(R.color.black_or_white),
                    fontSize = 17.sp,
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center
                )
                // Apply sends every boolean entry, including ones the user did not toggle and ones
                // switched off. Each value is wrapped in a one-element list.
                Text(
                    text = stringResource(R.string.apply_filter),
                    modifier = Modifier
                        .rippleClickable {
                            // Requires type, name and value to be non-null on every boolean entry.
                            // If any is null, !! throws NullPointerException and the calls after
                            // it are skipped.
                            filterBooleanList.value.forEach { value ->
                                setFilter(
                                    value.type!!,
                                    value.name!!,
                                    listOf(value.value!!)
                                )
                            }
                            // Closes only after all setFilter calls have been made. The callbacks
                            // therefore see the full set of boolean values before the screen is
                            // dismissed.
                            onCloseClick()
                        }
                        .weight(1f),
                    color = colorResource(R.color.blue),
                    fontSize = 17.sp,
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.End
                )
            }
            // The isNullOrEmpty check smart-casts filterState to non-null inside this branch,
            // which is what allows filterState.size and indexing below. An empty list shows no
            // card at all.
            if (!filterState.isNullOrEmpty())
                Card(
                    modifier = Modifier
                        .padding(top = 30.dp)
                        .fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = colorResource(R.color.white_or_gray_06)
                    )
                ) {
                    //главное меню
                    LazyColumn(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                    ) {
                        // Rows are built by index straight from filterState. Any DynamicFilter
                        // subtype not matched by the when below produces an empty item.
                        items(filterState.size) { index ->
                            when (val item = filterState[index]) {
                                is DynamicFilter.Multi -> {
                                    Row(
                                        modifier = Modifier
                                            .padding(vertical = 11.dp)
                                            .fillMaxWidth()
                                            .clickable {
                                                // Passes the literal "multi" as the filter type.
                                                // name must be non-null, or the click throws.
                                                onOpenSelect(item.name!!, "multi")
                                            },
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = item.title ?: "",
                                            color = colorResource(R.color.black_or_white),
                                            fontSize = 17.sp,
                                            fontFamily = googleSansFamily
                                        )
                                        Row(
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // Counts the selected values. For three values with
                                            // two selected, selectionCount is 2. A null valueList
                                            // counts as 0.
                                            val selectionCount =
                                                item.valueList?.count { it.isSelected } ?: 0
                                            // Shows the count when at least one value is selected,
                                            // and otherwise shows the "all" string. So 2 selected
                                            // shows "2", and 0 selected shows the resource text.
                                            val choice =
                                                if (selectionCount > 0) selectionCount.toString() else stringResource(
                                                    R.string.all
                                                )
                                            // weight(1f, false) lets the text shrink when space is
                                            // short without forcing it to fill the row. Together
                                            // with maxLines = 1 and Ellipsis, this keeps the arrow
                                            // icon visible.
                                            Text(
                                                text = choice,
                                                modifier = Modifier
                                                    .weight(1f, false),
                                                color = colorResource(R.color.gray_2),
                                                fontSize = 17.sp,
                                                fontFamily = googleSansFamily,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 1
                                            )
                                            Image(
                                                painter = painterResource(R.drawable.ic_small_arrow_right),
                                                contentDescription = "",
                                                modifier = Modifier
                                                    .padding(start = 8.dp)
                                            )
                                        }
                                    }
                                }
                                //true false
                                is DynamicFilter.SelectBoolean -> {
                                    // Boolean rows have no click handler of their own. Only the
                                    // Switch changes state.
                                    Row(
                                        modifier = Modifier
                                            .padding(vertical = 7.dp)
                                            .fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = item.title ?: "",
                                            color = colorResource(R.color.black_or_white),
                                            fontSize = 17.sp,
                                            fontFamily = googleSansFamily
                                        )
                                        // Reads the switch state from the local copy by matching
                                        // name, not from item. The switch is off when no entry
                                        // matches or when the entry's value is null.
                                        val checked = filterBooleanList.value.firstOrNull {
                                            it.name == item.name
                                        }?.value?.isSelected ?: false
                                        Switch(
                                            checked = checked,
                                            onCheckedChange = { isChecked ->
                                                filterBooleanList.value = filterBooleanList.value.map {
                                                    // Replaces every entry whose name matches, leaving
                                                    // the others untouched. Assigning a new list, not
                                                    // mutating the old one, is what makes the state
                                                    // change and redraw the switch.
                                                    if (it.name == item.name) {
                                                        // When the entry's value is null, value?.copy keeps
                                                        // it null. That entry then stays unchecked whatever
                                                        // the user taps.
                                                        it.copy(
                                                            value = it.value?.copy(
                                                                isSelected = isChecked
                                                            )
                                                        )
                                                    } else it
                                                }
                                            },
                                            colors = SwitchDefaults.colors(
                                                checkedThumbColor = colorResource(R.color.blue),
                                                checkedTrackColor = colorResource(R.color.gray_6),
                                                checkedBorderColor = colorResource(R.color.gray_3),
                                                uncheckedThumbColor = colorResource(R.color.blue),
                                                uncheckedTrackColor = colorResource(R.color.gray_6),
                                                uncheckedBorderColor = colorResource(R.color.gray_3)
                                            ),
                                        )
                                    }
                                }
                                is DynamicFilter.Single -> {
                                    Row(
                                        modifier = Modifier
                                            .padding(vertical = 11.dp)
                                            .fillMaxWidth()
                                            .clickable {
                                                // Same hand-off as the Multi row, but passes
                                                // "single" as the filter type.
                                                onOpenSelect(item.name!!, "single")
                                            },
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Text(
                                            text = item.title ?: "",
                                            color = colorResource(R.color.black_or_white),
                                            fontSize = 17.sp,
                                            fontFamily = googleSansFamily
                                        )
                                        Row(
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // Takes the first selected value only. If several are
                                            // marked selected, the later ones are ignored in this
                                            // label.
                                            val selectValue = item.valueList?.firstOrNull() {
                                                it.isSelected
                                            }?.let {
                                                it.value.toString()
                                            }
                                            // Falls back to the "all" string when nothing is
                                            // selected or valueList is null. Otherwise it shows
                                            // the selected value's text.
                                            val choice = if (selectValue != null) {
                                                selectValue
                                            } else stringResource(R.string.all)
                                            Text(
                                                text = choice,
                                                modifier = Modifier
                                                    .padding(start = 8.dp)
                                                    .weight(1f, false),
                                                color = colorResource(R.color.gray_2),
                                                fontSize = 17.sp,
                                                fontFamily = googleSansFamily,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 1
                                            )
                                            Image(
                                                painter = painterResource(R.drawable.ic_small_arrow_right),
                                                contentDescription = "",
                                                modifier = Modifier
                                                    .padding(start = 8.dp)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            // The reset card is drawn even when filterState is null or empty. clearFilter runs
            // first, and then the local switches are turned off so the screen matches the cleared
            // state.
            Card(
                onClick = {
                    clearFilter()
                    filterBooleanList.value = filterBooleanList.value.map {
                        // Keeps each entry and only switches it off, so names and types
                        // remain available for a later Apply.
                        it.copy(
                            value = it.value?.copy(isSelected = false)
                        )
                    }
                },
                modifier = Modifier
                    .padding(top = 30.dp)
                    .fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = colorResource(R.color.white_or_gray_06)
                )
            ) {
                // The card content is built by MainFilterScreenLambdas.resetFiltersLabel, which
                // receives the card's content scope as its argument.
                MainFilterScreenLambdas.resetFiltersLabel(this)
            }
        }
    }
}
