/*
 * Acts as an (Offset) -> Unit tap handler that ignores the tap position and clears the current
 * focus through the given FocusManager.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset

internal class ClearFocusOnTap(
    private val focusManager: FocusManager,
    ) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        focusManager.clearFocus()
    }
}
