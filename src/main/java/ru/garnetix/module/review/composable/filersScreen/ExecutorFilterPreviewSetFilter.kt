/*
 * A setFilter callback that applies nothing, so a filter screen can be composed without changing
 * any filter.
 */
package ru.garnetix.module.review.composable.filersScreen

import ru.garnetix.common.entity.dynamic_filter.FilterValue

/**
 * Callback that ignores all three arguments, including a null list.
 */
internal object ExecutorFilterPreviewSetFilter : (String, String, List<FilterValue>?) -> Unit {
	override fun invoke(type: String, name: String, valueList: List<FilterValue>?) {}
}
