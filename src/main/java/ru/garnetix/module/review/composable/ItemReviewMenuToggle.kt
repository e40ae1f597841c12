/*
 * Inverts the shared showMenu flag: false becomes true, true becomes false.
 */
package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

internal fun ItemReviewMenuToggle(showMenu:  MutableState<Boolean>) {
    showMenu.value = !showMenu.value
}
