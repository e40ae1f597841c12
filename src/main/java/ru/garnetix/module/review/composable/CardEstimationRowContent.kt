/*
 * Fills a lazy row with gray star icons, five minus the row index in number, so index 3 gives two
 * stars; each icon has an empty content description.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import ru.garnetix.R

class CardEstimationRowContent(
    private val index: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        // Row 0 holds five items, each following row one less
        lazyRow.items(
            count = 5 - index,
            itemContent = { Icon(painterResource(R.drawable.ic_star_gray), "") }
        )
    }
}
