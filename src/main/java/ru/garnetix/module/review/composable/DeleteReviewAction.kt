/*
 * Passes the review to clickDelete, then sets the shared showMenu state to false so the menu
 * closes after the delete request.
 */
package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

import ru.garnetix.module.review.ReviewUI

class DeleteReviewAction(
    private val clickDelete: (ReviewUI) -> Unit,
    private val review: ReviewUI,
    private val showMenu: MutableState<Boolean>,
) {

    operator fun invoke() {
        clickDelete(review)
        showMenu.value = false
    }

}
