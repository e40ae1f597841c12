/*
 * Callback that sets the shared awards-visibility flag to false, whatever its current value.
 */
package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

class HideAwards(
    private val showAwards: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAwards.value = false
    }
}
