/*
 * Function object that sets the shared expanded flag to false, collapsing its menu.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.runtime.MutableState

internal class CollapseLostRatesMenu(
    private val expandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        expandedState.value = false
    }
}
