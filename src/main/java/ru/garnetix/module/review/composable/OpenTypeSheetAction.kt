package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

/**
 * Shows the sheet and sets its type to 1.
 */
internal fun openBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    typeSheet: MutableState<Int>,
) = {
    showBottomSheet.value = true
    typeSheet.value = 1
}
