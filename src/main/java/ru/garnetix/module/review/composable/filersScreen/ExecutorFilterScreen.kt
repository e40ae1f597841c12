/*
 * Shows a Compose screen for editing one dynamic filter that is either single-choice or
 * multi-choice, and returns the result through setFilter. Values are copied from filterState into
 * remembered state. Single mode keeps one chosen value apart from the list, and multi mode flips
 * isSelected flags in its own copy of the list. On every recomposition the visible rows are worked
 * out again from that copy and the search text. Only the Apply text calls setFilter. Back and the
 * clear card never report anything to the caller.
 */
package ru.garnetix.module.review.composable.filersScreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.rippleClickable
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

/**
 * Reports the chosen values as setFilter(type, name, values). When filterState is null, the title
 * is empty and the list draws no rows, because the when below has no branch for it.
 */
@Composable
fun ExecutorFilterScreen(
    setFilter: (type: String, name: String, valueList: List<FilterValue>?) -> Unit,
    filterState: DynamicFilter?,
    onClickClose: () -> Unit
) {

    // Working copy of the filter's values. It is seeded only while it is empty, so multi-mode
    // toggles stored here survive recomposition instead of being overwritten from filterState.
    var valueList by remember {
        mutableStateOf(listOf<FilterValue>())
    }
    // Seeding runs during composition. A filter whose valueList is null or empty leaves this list
    // empty, so the check repeats on each recomposition and changes nothing.
    if (valueList.isEmpty()) {
        if (filterState is DynamicFilter.Multi)
            valueList = filterState.valueList ?: listOf()
        else if (filterState is DynamicFilter.Single) {
            valueList = filterState.valueList ?: listOf()
        }
    }

    // The chosen item in single mode. It stays null until it is seeded below, and it stays null
    // for a single filter with no values.
    var singleSelectedValue by remember {
        mutableStateOf<FilterValue?>(null)
    }

    // Single mode starts from the value flagged isSelected, or else the first value; a tap then
    // changes it.
    if (filterState is DynamicFilter.Single && singleSelectedValue == null)
        singleSelectedValue = filterState
            .valueList
            ?.firstOrNull { it.isSelected } ?: filterState
            .valueList
            ?.firstOrNull()

    // Search text. It can only be typed in the search field, which appears for multi filters with
    // more than 15 values. The multi branch of the clear card resets it.
    var textFilled by remember {
        mutableStateOf("")
    }

    var valueListFiltered by remember {
        mutableStateOf(listOf<FilterValue>())
    }
    // Recomputed on every recomposition, so the remembered initial value is only a placeholder.
    // The match ignores case, and an empty text keeps every item with a non-null value. Items
    // whose value is null never appear. For example, the text "an" keeps "Ivan" and drops "Petr".
    valueListFiltered = valueList.filter {
        it.value?.contains(textFilled, ignoreCase = true) == true
    }

    Column(
        Modifier
            .padding(start = 20.dp, end = 20.dp, bottom = 10.dp)
            .fillMaxWidth()
            .fillMaxHeight()
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The back area and Apply each take weight 0.7 and the title takes 1, so the title
            // gets 1/2.4 of the row width. Tapping back only closes the screen and keeps the edits
            // from reaching the caller.
            Row(
                Modifier
                    .weight(0.7f)
                    .clickable {
                        onClickClose.invoke()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {

                Icon(
                    painterResource(id = R.drawable.baseline_arrow_back_ios_new_24),
                    contentDescription = "",
                    tint = colorResource(id = R.color.blue)
                )

                Text(
                    text = stringResource(id = R.string.setting_filter),
                    color = colorResource(
                        id = R.color.blue
                    ),
                    fontSize = 17.sp,
                    fontFamily = googleSansFamily
                )
            }


            Text(
                filterState?.title ?: "",
                modifier = Modifier
                    .weight(1f),
                color = colorResource(
                    id = R.color.black_or_white
                ),
                fontSize = 17.sp,
                fontFamily = googleSansFamily,
                textAlign = TextAlign.Center
            )

            // Apply closes the screen first and then calls setFilter in the same tap handler.
            Text(
                stringResource(id = R.string.apply_filter),
                modifier = Modifier
                    .weight(0.7f)
                    .rippleClickable {
                        onClickClose.invoke()


                        if (filterState is DynamicFilter.Single) {

                            // A single filter must carry a non-null type and name, or this line
                            // throws.
                            val type = filterState.type!!
                            val name = filterState.name!!

                            // Built from filterState's own list rather than valueList. Exactly the
                            // item whose id matches singleSelectedValue is marked. For ids 1, 2
                            // and 3 with 2 chosen, only id 2 is sent with isSelected true, and the
                            // others are cleared.
                            val selectedList = filterState.valueList
                                ?.toList()
                                ?.map {
                                    it.copy(
                                        isSelected = singleSelectedValue?.id == it.id
                                    )
                                }

                            setFilter.invoke(type, name, selectedList)
                        } else {
                            // Sends the whole working list with its toggled flags, including items
                            // that the search text currently hides.
                            val type = filterState!!.type!!
                            val name = filterState.name!!

                            setFilter.invoke(type, name, valueList)
                        }

                    },
                color = colorResource(
                    id = R.color.blue
                ),
                fontSize = 17.sp,
                fontFamily = googleSansFamily,
                textAlign = TextAlign.End
            )

        }

        // The search field is shown only for long multi-select lists
        if (filterState is DynamicFilter.Multi && (filterState.valueList?.size ?: 0) > 15) {
            Box(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .background(
                        colorResource(id = R.color.gray_6),
                        RoundedCornerShape(10.dp)
                    )
                    .fillMaxWidth()
            ) {

                Row(
                    modifier = Modifier
                        .padding(vertical = 7.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_action_search),
                        contentDescription = "",
                        modifier = Modifier.padding(start = 8.dp),
                        tint = colorResource(id = R.color.gray_2)
                    )

                    // Each keystroke updates textFilled. That recomposes the screen and recomputes
                    // valueListFiltered, which narrows the rows shown.
                    BasicTextField(
                        value = textFilled,
                        onValueChange = {
                            textFilled = it

                        },
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .fillMaxWidth(),
                        textStyle = TextStyle(
                            color = colorResource(id = R.color.gray_2),
                            fontFamily = googleSansFamily
                        ),
                    )
                }
            }
        }

        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // weight(1f, fill = false) lets this card shrink to fit short lists. For long lists it
            // caps the card at the space left, so the clear card below stays on screen while the
            // LazyColumn scrolls.
            Card(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .padding(top = 30.dp)
                    .fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = colorResource(id = R.color.white_or_gray_06)
                )
            ) {
                LazyColumn(
                    content = {
                        when (filterState) {

                            is DynamicFilter.Single -> {
                                // In single mode the check mark comes from singleSelectedValue.
                                // The item's own isSelected flag is ignored, so a tap moves the
                                // mark without changing valueList.
                                items(valueListFiltered) {
                                    FilterItemWithCheck(
                                        modifier = Modifier.clickable {
                                            // Stores a copy of the tapped item. Only its id is
                                            // read later, both for the check marks and when Apply
                                            // builds the result.
                                            singleSelectedValue = valueListFiltered.first { itFilter ->
                                                itFilter.id == it.id
                                            }.copy(
                                                isSelected = true
                                            )
                                        },
                                        FilterValue(
                                            value = it.value,
                                            isSelected = singleSelectedValue?.id == it.id,
                                            id = it.id
                                        )
                                    )
                                }
                            }

                            is DynamicFilter.Multi -> {
                                items(valueListFiltered) {

                                    // Multi rows show the item's stored flag directly. A tap
                                    // writes into valueList, and valueListFiltered is then
                                    // recomputed from it.
                                    FilterItemWithCheck(
                                        modifier = Modifier
                                            .clickable {
                                                // The tapped item is looked up in the
                                                // search-filtered list. The write below goes to the
                                                // same id in the full list, because indexes in the
                                                // two lists differ. For example, with the search
                                                // text "b" over [a, b, c], b is at index 0 in the
                                                // filtered list and at index 1 in valueList.
                                                val filteredList = valueListFiltered.toMutableList()
                                                // The new flag is the opposite of the row's current
                                                // flag. If the item is no longer in the filtered
                                                // list, the tap does nothing.
                                                val toggledItem =
                                                    filteredList.firstOrNull { itFilter ->
                                                        itFilter.id == it.id
                                                    }
                                                        ?.copy(
                                                            isSelected = !it.isSelected
                                                        ) ?: return@clickable

                                                // valueListFiltered is derived from valueList, so the
                                                // id found above is present here. If ids repeat, the
                                                // first match is replaced.
                                                val index = valueList.indexOfFirst { itFilter ->
                                                    itFilter.id == it.id
                                                }

                                                // Assigning a new list instead of changing the old
                                                // one in place is what makes Compose see the change
                                                // and recompose.
                                                valueList = valueList
                                                    .toMutableList()
                                                    .apply {
                                                        set(index, toggledItem)
                                                    }
                                            },
                                        FilterValue(
                                            value = it.value,
                                            isSelected = it.isSelected,
                                            id = it.id
                                        )
                                    )

                                }
                            }


                            else -> {

                            }
                        }
                    })
            }


            // The clear card only resets local state and never calls setFilter, so the reset
            // reaches the caller only if Apply is tapped afterwards. In multi mode it clears every
            // flag and the search text, and in single mode it selects the first value.
            Card(
                onClick = {
                    when (filterState) {
                        is DynamicFilter.Multi -> {
                            valueList = valueList.map { f ->
                                f.copy(
                                    isSelected = false
                                )
                            }
                            textFilled = ""
                        }

                        is DynamicFilter.Single -> {
                            // This resets to the first value even when another value arrived
                            // flagged isSelected, unlike the initial seeding, which prefers the
                            // flagged one.
                            singleSelectedValue = filterState.valueList?.firstOrNull()
                        }

                        else -> {

                        }
                    }

                },
                Modifier
                    .padding(top = 30.dp, bottom = 60.dp)
                    .fillMaxWidth(),
                colors = CardDefaults.cardColors(
                    containerColor = colorResource(id = R.color.white_or_gray_06)
                )
            ) {
                // Draws the clear-filter label that fills the card.
                DialogItem(
                    text = stringResource(id = R.string.clear_filter),
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}


@Composable
@Preview
fun ExecutorFilterPreview() {
    // Preview with an empty multi filter and no-op callbacks, so it shows the header and the clear
    // card but no rows.
    ExecutorFilterScreen({ _: String, _: String, _: List<FilterValue>? -> }, DynamicFilter.Multi()) { }
}
