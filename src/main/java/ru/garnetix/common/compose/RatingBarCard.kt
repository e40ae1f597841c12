/*
 * Shows a card with a five-star rating row above a centred caption, and reports star taps or drags
 * to an optional callback. The displayed rating always comes from the caller's rating argument,
 * which also picks the card colour. The stars are two RatingBars stacked in one Box: a gray
 * outline layer underneath, and an interactive layer on top whose filled stars are orange and
 * whose empty stars are transparent, so the outlines show through.
 */
package ru.garnetix.common.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.smarttoolfactory.ratingbar.RatingBar
import com.smarttoolfactory.ratingbar.model.GestureStrategy
import com.smarttoolfactory.ratingbar.model.RateChangeStrategy
import com.smarttoolfactory.ratingbar.model.RatingInterval

import ru.garnetix.common.R

/**
 * rating is expected in whole stars from 0 to 5 to match itemCount. ratingText is a string
 * resource ID. colorCard is a color resource ID used when rating is 3 or less. onRangeChange
 * receives the new star count, or is skipped when null.
 */
@Composable
fun RatingBarCard(
    rating: Int = 0,
    @StringRes ratingText: Int,
    colorCard: Int = R.color.gray_07_or_black,
    onRangeChange: ((range: Int) -> Unit)? = null
) {
    // Any rating above 3 switches both container and content colour to R.color.rating_background.
    // For example, rating 4 gives that colour, while rating 3 gives colorCard. The colour is
    // recomputed only when recomposition passes a new rating.
    Card(
        modifier = Modifier
            .padding(top = dimensionResource(R.dimen.margin_16dp))
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
        colors = CardDefaults.cardColors(
            contentColor = colorResource(id = if (rating > 3) R.color.rating_background else colorCard),
            containerColor = colorResource(id = if (rating > 3) R.color.rating_background else colorCard),
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp
        )
    ) {
        // The column is centred horizontally inside the card, and its padding applies to both the
        // stars and the caption.
        Column(
            modifier = Modifier
                .wrapContentHeight().align(Alignment.CenterHorizontally)
                .padding(all = dimensionResource(R.dimen.margin_16dp)),
        ) {
            // Both RatingBars share the same height, spacing, item count and rating, so their
            // stars line up when the Box draws one over the other.
            Box(
                modifier = Modifier
                    .wrapContentWidth()
                    .align(alignment = Alignment.CenterHorizontally)
            ) {
                // Gray outline stars drawn underneath the filled ones
                RatingBar(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.margin_36dp)),
                    rating = rating.toFloat(),
                    gestureStrategy = GestureStrategy.DragAndPress,
                    rateChangeStrategy = RateChangeStrategy.AnimatedChange(),
                    ratingInterval = RatingInterval.Full,
                    imageVectorEmpty = ImageVector.vectorResource(id = R.drawable.ic_star_32_empty),
                    imageVectorFFilled = ImageVector.vectorResource(id = R.drawable.ic_star_32_empty),
                    itemCount = 5,
                    space = dimensionResource(id = R.dimen.margin_8dp),
                    tintEmpty = colorResource(R.color.gray_5),
                    tintFilled = colorResource(R.color.gray_5),
                    onRatingChange = {}
                )

                // This top layer is the only one that forwards changes. RatingInterval.Full keeps
                // values whole, so it.toInt() gives the star count without dropping a fraction,
                // for example 3.0f becomes 3. Tapping does not change the rating argument; the
                // caller must pass the new value back for the card colour to follow.
                RatingBar(
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.margin_36dp)),
                    rating = rating.toFloat(),
                    gestureStrategy = GestureStrategy.DragAndPress,
                    rateChangeStrategy = RateChangeStrategy.AnimatedChange(),
                    ratingInterval = RatingInterval.Full,
                    imageVectorEmpty = ImageVector.vectorResource(id = R.drawable.ic_star_32),
                    imageVectorFFilled = ImageVector.vectorResource(id = R.drawable.ic_star_32),
                    itemCount = 5,
                    space = dimensionResource(id = R.dimen.margin_8dp),
                    tintEmpty = colorResource(R.color.transparent),
                    tintFilled = colorResource(id = R.color.orange),
                    onRatingChange = {
                        onRangeChange?.invoke(it.toInt())
                    }
                )
            }
            // The caption fills the card width and is centred, so long text wraps under the stars
            // rather than beside them.
            Text(
                text = stringResource(id = ratingText),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(R.dimen.margin_16dp)),
                color = colorResource(id = R.color.gray_2),
                fontSize = textSizeResource(id = R.dimen.text_size_14sp),
                fontFamily = googleSansFamily,
                textAlign = TextAlign.Center
            )
        }
    }
}
