/*
 * Renders a filter's label row. The text is picked from two string resources by the filter name
 * and tinted by an animated color state. Content extends ColumnScope, so it can only be called
 * inside a Column.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter

/**
 * Holds a State rather than a plain Color so that reading value during composition picks up each
 * animated color change.
 */
internal class FilterLabelContent(
    private val item: DynamicFilter,
    private val animatedTextColor: State<Color>
) {
    @Composable
    fun ColumnScope.Content() {
        //Label
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the exact name reviews_list_only_photo selects the photos-only text; every
            // other name, including null, falls through to the responses-only text.
            Text(
                text = if (item.name == "reviews_list_only_photo") stringResource(
                    R.string.with_photos_only
                ) else {
                    stringResource(R.string.with_responses_only)
                },
                modifier = Modifier
                    .padding(start = 4.dp),
                color = animatedTextColor.value,
                fontSize = 14.sp,
                fontFamily = googleSansFamily
            )
        }
    }
}
