/*
 * Returns a lambda that hides the bottom sheet by clearing its flag.
 */
package ru.garnetix.module.review.composable

import androidx.compose.runtime.MutableState

private fun DismissBottomSheetAction(showBottomSheet: MutableState<Boolean>) = { showBottomSheet.value = false }
