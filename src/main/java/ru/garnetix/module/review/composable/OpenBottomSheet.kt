package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

/**
 * Shows the sheet and sets its type to SHEET_FILTER_REVIEWS.
 */
internal fun openBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    typeSheet: MutableState<Int>,
) = {
    showBottomSheet.value = true
    typeSheet.value = SHEET_FILTER_REVIEWS
}
