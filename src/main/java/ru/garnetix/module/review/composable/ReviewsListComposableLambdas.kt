/*
 * Keeps the reviews list's fixed composable pieces as lambdas in one object, so the screen passes
 * the same instances instead of building new ones. Being vals of an object, they are created once
 * and hold no state, and they change only with the strings, colours and dimensions they read from
 * resources. noReviewsCard places noReviewsContent inside a card as a lazy list item. deleteIcon
 * and allFiltersChip are column-scoped content for other containers. All text uses
 * googleSansFamily, and both icons pass an empty content description.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily

// Shared composable lambdas used by the reviews list
internal object ReviewsListComposableLambdas {

    // Card content shown when the specialist has ratings but no written reviews
    internal val noReviewsContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(vertical = dimensionResource(R.dimen.margin_16dp))
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Bold 15sp headline, sized above the 13sp explanation below it.
            Text(
                text = stringResource(R.string.no_reviews_only_ratings),
                color = colorResource(R.color.color_text),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily
            )
            // The 4dp top padding separates this line from the headline.
            Text(
                text = stringResource(R.string.specialist_has_no_reviews),
                modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_4dp)),
                color = colorResource(R.color.color_text),
                fontSize = 13.sp,
                fontFamily = googleSansFamily
            )
        }
    }

    /**
     * Wraps noReviewsContent in a full-width card for use as a lazy list item. Padding is set on start,
     * top and end only, so the gap above the next item comes from that item's own top padding.
     */
    internal val noReviewsCard: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = colorResource(R.color.white_or_gray_06)),
            content = noReviewsContent
        )
    }

    /**
     * Padding is applied before size, so the 18dp glyph takes 8 + 18 + 8 = 34dp on each axis.
     */
    internal val deleteIcon: @Composable ColumnScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_action_delete),
            contentDescription = "",
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp)
                .size(18.dp),
            tint = colorResource(R.color.red)
        )
    }

    /**
     * Icon and the "all" label on one vertically centred row. Left alignment comes from
     * Arrangement.Start.
     */
    internal val allFiltersChip: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no size modifier, this icon follows Icon's default sizing for the painter.
            Icon(
                painter = painterResource(R.drawable.ic_open_filter_reviews),
                contentDescription = "",
                tint = colorResource(R.color.blue)
            )
            // The 4dp start padding keeps the label off the icon, while the row's 12dp horizontal
            // padding frames the icon and label together.
            Text(
                text = stringResource(R.string.all),
                modifier = Modifier.padding(start = 4.dp),
                color = colorResource(R.color.color_text),
                fontSize = 14.sp,
                fontFamily = googleSansFamily
            )
        }
    }
}
