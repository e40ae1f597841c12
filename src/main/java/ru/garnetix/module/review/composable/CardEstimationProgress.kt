/*
 * Exposes a float state's current value as a lambda that reads it on each call.
 */
package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableFloatState

class CardEstimationProgress(
    private val progress: MutableFloatState,
) : () -> Float {
    override fun invoke(): Float = progress.floatValue
}
