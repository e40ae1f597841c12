/*
 * Builds a click handler that marks the list as expanded and records which item index was clicked.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal fun expandAndSelectClick(
    index: Int,
    expanded: MutableState<Boolean>,
    clickedPosition: MutableIntState,
): () -> Unit = {
    expanded.value = true
    clickedPosition.intValue = index
}
