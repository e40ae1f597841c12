/*
 * Callback that flips the shared awards-visibility flag, so repeated calls alternate between shown
 * and hidden.
 */
package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

class ToggleAwards(
    private val showAwards: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAwards.value = !showAwards.value
    }
}
