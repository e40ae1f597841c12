/*
 * Closes the menu by setting the shared showMenu state to false.
 */
package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

class HideMenuAction(
    private val showMenu: MutableState<Boolean>
) {

    operator fun invoke() {
        showMenu.value = false
    }

}
