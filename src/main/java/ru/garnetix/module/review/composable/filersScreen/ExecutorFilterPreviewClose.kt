package ru.garnetix.module.review.composable.filersScreen

/**
 * Callback that does nothing when invoked.
 */
internal object ExecutorFilterPreviewClose : Function0<Unit> {
	override fun invoke() {}
}
