package ru.garnetix.module.review.composable.filersScreen

/**
 * Callback that does nothing when invoked.
 */
internal object ExecutorFilterPreviewLambda2 : Function0<Unit> {
	override fun invoke() {}
}
