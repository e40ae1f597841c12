package ru.garnetix.module.review.composable.filersScreen

import ru.garnetix.common.entity.dynamic_filter.FilterValue

/**
 * Callback that ignores all three arguments, including a null list.
 */
internal object ExecutorFilterPreviewLambda1 : Function3<String, String, List<FilterValue>?, Unit> {
	override fun invoke(eq: String, fd: String, list: List<FilterValue>?) {}
}
