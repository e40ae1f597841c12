/*
 * Builds a get-or-set function over a Compose boolean state, so one lambda both reads and changes
 * whether something is expanded.
 */
package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

/**
 * Null only reads the state. Any other value writes it first, then returns it.
 */
internal fun ExpandedChange(expanded: MutableState<Boolean>) =
    { status: Boolean? ->
        if (status == null)
            expanded.value
        else {
            expanded.value = status
            expanded.value
        }
    }
