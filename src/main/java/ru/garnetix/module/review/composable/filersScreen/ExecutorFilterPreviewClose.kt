/*
 * A close action that does nothing, for places that need one.
 */
package ru.garnetix.module.review.composable.filersScreen

/**
 * Callback that does nothing when invoked.
 */
internal object ExecutorFilterPreviewClose : () -> Unit {
	override fun invoke() {}
}
