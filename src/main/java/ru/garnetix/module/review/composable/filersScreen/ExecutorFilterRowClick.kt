/*
 * A row tap handler that, like the checkbox handler, sends onCheckedChange the negation of its
 * captured checked value.
 */
package ru.garnetix.module.review.composable.filersScreen

internal class ExecutorFilterRowClick(
	private val onCheckedChange: (Boolean) -> Unit,
	private val checked: Boolean
) : () -> Unit {
	/**
	 * Sends the opposite of the state captured at construction, not the current state.
	 */
	override fun invoke() {
		onCheckedChange(!checked)
	}
}
