/*
 * Renders the placeholder card for a reviews lazy list when nothing matches, with a title, a hint
 * to change the search, and a reset button. The class holds only the clearFilter callback, and its
 * invoke operator draws the card from inside a lazy list item scope. Tapping the reset button
 * calls clearFilter, leaving it to the caller to clear the filters and reload the list.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.rippleClickable

/**
 * Keeps the reset action as a constructor argument, so the composable body needs no parameters and
 * can be invoked directly on a LazyItemScope.
 */
internal class ReviewsListEmptyItem(
    private val clearFilter: () -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Padding is set on the top and sides only, so no bottom gap is added below the card.
        Card(
            modifier = Modifier
                .padding(top = 16.dp, start = 16.dp, end = 16.dp)
                .fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = colorResource(id = R.color.white_or_gray_06))
        ) {
            // Centring both ways puts the two texts and the button in one column centred across
            // the card's full width.
            Column(
                modifier = Modifier
                    .padding(vertical = dimensionResource(id = R.dimen.margin_16dp))
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(id = R.string.nothing_found_reviews),
                    color = colorResource(id = R.color.color_text),
                    fontWeight = FontWeight.Bold,
                    fontFamily = googleSansFamily,
                    fontSize = 15.sp
                )
                Text(
                    modifier = Modifier.padding(top = dimensionResource(id = R.dimen.margin_4dp)),
                    text = stringResource(id = R.string.text_change_search),
                    color = colorResource(id = R.color.color_text),
                    fontFamily = googleSansFamily,
                    fontSize = 13.sp
                )

                // Padding is applied before clipping and the click handler, so the 8dp top gap
                // sits outside the tappable area. Clip comes before background, so the fill is
                // drawn with rounded corners.
                Box(
                    modifier = Modifier
                        .padding(top = dimensionResource(id = R.dimen.margin_8dp))
                        .clip(RoundedCornerShape(8.dp))
                        .rippleClickable(action = clearFilter)
                        .background(color = colorResource(id = R.color.neon_red_for_clear_filters)),
                    contentAlignment = Alignment.Center
                ) {
                    // The Box has no size of its own, so this text's 12dp and 4dp padding sets the
                    // size of the reset button.
                    Text(
                        modifier = Modifier
                            .padding(
                                horizontal = dimensionResource(id = R.dimen.margin_12dp),
                                vertical = dimensionResource(id = R.dimen.margin_4dp)
                            ),
                        text = stringResource(id = R.string.reset),
                        color = colorResource(id = R.color.red),
                        fontFamily = googleSansFamily,
                        fontSize = 13.sp
                    )
                }
            }
        }
    }
}
