/*
 * Draws the current value of a multi-choice filter as one row: the text of the first selected
 * option, followed by a down arrow. Content is an extension on ColumnScope, so it can only be
 * called inside a Column. The filter is given at construction, and its selection is read while
 * composing rather than cached.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter

internal class FilterValueCard(private val item: DynamicFilter) {

    @Composable
    fun ColumnScope.Content() {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Shows the first selected value of the filter, or an empty string
            val value = (item as DynamicFilter.Multi).valueList?.firstOrNull {
                it.isSelected
            }?.value.orEmpty()
            // Kept to one line no wider than 180dp; longer values are cut with an ellipsis.
            Text(
                text = value,
                modifier = Modifier
                    .padding(start = 4.dp)
                    .widthIn(max = 180.dp),
                color = colorResource(R.color.white),
                fontSize = 14.sp,
                fontFamily = googleSansFamily,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
            // The down arrow follows the text after an 8dp margin and is tinted white to match it.
            Icon(
                painter = painterResource(R.drawable.arrow_down_11dp_x_6dp),
                contentDescription = "",
                modifier = Modifier.padding(start = dimensionResource(R.dimen.margin_8dp)),
                tint = colorResource(R.color.white)
            )
        }
    }

}
