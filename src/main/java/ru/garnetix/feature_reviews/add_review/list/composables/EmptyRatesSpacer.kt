/*
 * Adds a fixed vertical gap as an item inside a lazy list, sized by the margin_16dp dimension
 * resource.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import ru.garnetix.feature_reviews.R

/**
 * The LazyItemScope receiver means this can only be called within a lazy list item block.
 */
@Composable
internal fun LazyItemScope.EmptyRatesSpacer() {
    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.margin_16dp)))
}
