/*
 * Wraps clearFilter as a function object; invoking it calls clearFilter.
 */
package ru.garnetix.module.review.composable

private class ClearFilterAction(
    private val clearFilter: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        clearFilter()
    }
}
