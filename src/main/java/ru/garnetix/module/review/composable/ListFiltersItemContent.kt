/*
 * Draws the clear-filters button and the chips of the reviews filter row. ListFiltersClearButton
 * shrinks to zero width when no filter is selected and grows back with an animation once one is.
 * ListFiltersItemContent builds a per-index item lambda for a lazy list. The lambda picks items[i]
 * and, by its subtype, draws a rating dropdown, a toggle chip or a multi-select chip. Apart from
 * whether a dropdown is open, no state is kept here: clicks go out through setFilter,
 * showBottomSheet and navigation, and the chips redraw from the items they are given next.
 */
package ru.garnetix.module.review.composable

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import ru.garnetix.R
import ru.garnetix.common.compose.rippleClickable
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue

/**
 * Кнопка сброса фильтров в `item { ... }` внутри `ListFiltersForReviews`.
 *
 * - [clearFilter] — колбэк на сброс фильтров.
 * - [leastOneFiltersSelected] — выбран ли хотя бы один фильтр; если нет, кнопка схлопывается
 *   до нулевой ширины.
 */
internal class ListFiltersClearButton(
    private val clearFilter: () -> Unit,
    private val leastOneFiltersSelected: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Reading leastOneFiltersSelected.value during composition makes the button recompose
        // whenever that state changes.
        val modifier = if (leastOneFiltersSelected.value) {
            // Dp.Unspecified lets the card take the close icon's own width, and animateContentSize
            // animates the change to and from zero.
            Modifier
                .padding(end = 8.dp)
                .animateContentSize()
                .width(Dp.Unspecified)
                .clip(RoundedCornerShape(12.dp))
        } else {
            // Hidden state: the width is forced to 0 dp and 1 dp of end padding is left in place
            // of 8.
            Modifier
                .padding(end = 1.dp)
                .animateContentSize()
                .width(0.dp)
                .clip(RoundedCornerShape(12.dp))
        }
        // remember keyed on clearFilter keeps the same ListFiltersClearClick across recompositions
        // and builds a new one only when a different clearFilter is passed.
        Card(
            modifier = modifier.rippleClickable(
                action = remember(clearFilter) { ListFiltersClearClick(clearFilter) },
            ),
            colors = CardDefaults.cardColors(colorResource(R.color.neon_red_for_clear_filters)),
        ) {
            // A null contentDescription gives the icon no spoken label.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = null,
            )
        }
    }
}

/**
 * The returned lambda indexes items[i], so i must lie within items. Subtypes other than Single,
 * SelectBoolean and Multi render nothing.
 */
@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
@Composable
private fun ListFiltersItemContent(
    items: List<DynamicFilter>,
    setFilter: (filter: DynamicFilter?, value: FilterValue?, number: Int) -> Unit,
    showBottomSheet: () -> Unit,
    navControllerFilter: NavHostController,
): @Composable (LazyItemScope, Int) -> Unit =
    { scope: LazyItemScope, i: Int ->
        with(scope) {
            // The subject is bound to filter, so each branch gets the smart-cast subtype and can
            // read its own fields.
            when (val filter = items[i]) {
                is DynamicFilter.Single -> {
                    // Label of the rating filter follows the currently selected value
                    var textFilter by remember { mutableIntStateOf(R.string.all_ratings) }
                    // Null when valueList is null or no value has isSelected set.
                    val selectedValue = filter.valueList?.find { it.isSelected }
                    // The remembered default is overwritten on every recomposition, so the label
                    // always follows the filter passed in. For example, a selected id of
                    // "data_positive" shows positive_only, while no selection or an unknown id
                    // shows all_ratings.
                    textFilter = when (selectedValue?.id) {
                        "date_desc" -> R.string.all_ratings
                        "data_positive" -> R.string.positive_only
                        "data_negative" -> R.string.negative_only
                        else -> R.string.all_ratings
                    }

                    // Whether this chip's menu is open is local UI state and survives
                    // recompositions of the item.
                    var expanded by remember { mutableStateOf(false) }
                    // The menu lists entries in this order, and the onClick below maps each one
                    // back to its id, the inverse of the mapping above.
                    val filters =
                        listOf(R.string.all_ratings, R.string.positive_only, R.string.negative_only)
                    // The chip is highlighted (white text) for any choice other than all_ratings,
                    // and colors fade over 1000 ms.
                    val colorText by animateColorAsState(
                        targetValue = if (textFilter != R.string.all_ratings) colorResource(id = R.color.white) else colorResource(
                            id = R.color.color_text
                        ),
                        animationSpec = tween(1000),
                        label = "colorText"
                    )

                    // Blue container for a positive-only or negative-only choice, otherwise the
                    // neutral background.
                    val colorContainer by animateColorAsState(
                        targetValue = if (textFilter != R.string.all_ratings) colorResource(id = R.color.blue) else colorResource(
                            id = R.color.white_or_gray_06
                        ),
                        animationSpec = tween(1000),
                        label = "colorContainer"
                    )

                    // Tapping the chip toggles the menu, and a dismiss request from DropdownMenu
                    // closes it.
                    Card(
                        onClick = { expanded = !expanded },
                        modifier = Modifier.padding(end = 8.dp),
                        colors = CardDefaults.cardColors(containerColor = colorContainer),
                        content = {

                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.padding(horizontal = 12.dp)
                            ) {
                                Text(
                                    text = stringResource(id = textFilter),
                                    color = colorText
                                )
                                // The arrow points up while the menu is open and down while it is
                                // closed.
                                Icon(
                                    imageVector = if (!expanded) Icons.Default.ArrowDropDown else Icons.Default.ArrowDropUp,
                                    contentDescription = "icon_dropdown_menu",
                                    tint = colorResource(id = R.color.grey_light)
                                )
                            }

                            DropdownMenu(
                                expanded = expanded,
                                onDismissRequest = { expanded = false },
                            ) {
                                // Each entry gets its own color animation, so the highlight fades
                                // between entries when the choice changes.
                                filters.forEach {
                                    // The entry matching the current label is shown in blue.
                                    val colorTextForItem by animateColorAsState(
                                        targetValue = if (it == textFilter) colorResource(id = R.color.blue) else colorResource(
                                            id = R.color.color_text
                                        ),
                                        animationSpec = tween(1000),
                                        label = "colorTextForItem"
                                    )
                                    // A click only reports the choice and closes the menu; the
                                    // label changes after the caller passes back a filter whose
                                    // matching value has isSelected set.
                                    DropdownMenuItem(
                                        text = {
                                            Text(
                                                text = stringResource(id = it),
                                                color = colorTextForItem
                                            )
                                        },
                                        onClick = {
                                            val keyValue = when (it) {
                                                // all_ratings maps to "date_desc", matching the id
                                                // the label mapping treats as all_ratings.
                                                R.string.all_ratings -> "date_desc"
                                                // If valueList has no value with this id, setFilter
                                                // receives a null value.
                                                R.string.positive_only -> "data_positive"
                                                // The last parameter of setFilter is always 0 from
                                                // this item.
                                                R.string.negative_only -> "data_negative"
                                                else -> "date_desc"
                                            }
                                            val value = filter.valueList?.find { it.id == keyValue }
                                            setFilter(filter, value, 0)
                                            expanded = false
                                        },

                                        contentPadding = PaddingValues(
                                            all = 0.dp
                                        )
                                    )
                                }
                            }
                        }
                    )

                }

                is DynamicFilter.SelectBoolean -> {
                    // A null value counts as unselected, so the chip stays unhighlighted.
                    val colorText by animateColorAsState(
                        targetValue = if (filter.value?.isSelected == true) colorResource(id = R.color.white) else colorResource(
                            id = R.color.color_text
                        ),
                        animationSpec = tween(1000),
                        label = "colorText"
                    )

                    // Blue container while selected, neutral background otherwise, faded over 1000
                    // ms.
                    val colorContainer by animateColorAsState(
                        targetValue = if (filter.value?.isSelected == true) colorResource(id = R.color.blue) else colorResource(
                            id = R.color.white_or_gray_06
                        ),
                        animationSpec = tween(1000),
                        label = "colorContainer"
                    )
                    // Clicks pass a null value, so setFilter decides from the filter alone how to
                    // change it.
                    Card(
                        onClick = { setFilter(filter, null, 0) },
                        modifier = Modifier.padding(end = 8.dp),
                        colors = CardDefaults.cardColors(containerColor = colorContainer),
                        content = {
                            Row(
                                modifier = Modifier.padding(horizontal = 12.dp)
                            ) {
                                // With no value the chip shows empty text.
                                Text(
                                    text = filter.value?.value ?: "",
                                    color = colorText
                                )
                            }
                        }
                    )
                }

                is DynamicFilter.Multi -> {
                    // The chip is drawn only when valueList exists and holds at least one selected
                    // value. Otherwise this index produces no content.
                    if (filter.valueList?.isNotEmpty() == true && filter.valueList?.find { it.isSelected } != null) {
                        // The click opens the bottom sheet first, then navigates its graph to
                        // "listFilters/" followed by the filter id.
                        Card(
                            onClick = {
                                showBottomSheet()
                                navControllerFilter.navigate("listFilters/${filter.id}")
                            },
                            modifier = Modifier.padding(end = 8.dp),
                            colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.blue)),
                            content = {
                                Row(
                                    modifier = Modifier.padding(horizontal = 12.dp)
                                ) {
                                    // Names shorter than 17 characters are shown whole. Longer
                                    // ones keep their first 17 characters with line breaks removed
                                    // and ends trimmed, then get "…". A 20-character name shows 17
                                    // characters plus "…", and a name of exactly 17 also gets "…".
                                    Text(
                                        text = filter.nameSelected.let { text ->
                                            if (text.length < 17)
                                                text
                                            else
                                                "${text.substring(0, 17).replace("\n", "").trim()}…"
                                        },
                                        color = colorResource(id = R.color.white)
                                    )
                                }
                            }
                        )
                    }
                }

                else -> {}
            }
        }
    }
