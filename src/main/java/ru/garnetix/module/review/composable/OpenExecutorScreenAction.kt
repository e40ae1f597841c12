/*
 * Invokable action that first calls showBottomSheet, then navigates navControllerFilter to the
 * executor filter route built from the filter's name with a multi suffix.
 */
package ru.garnetix.module.review.composable

import androidx.navigation.NavHostController

import ru.garnetix.common.entity.dynamic_filter.DynamicFilter

internal class OpenExecutorScreenAction(
    private val showBottomSheet: () -> Unit,
    private val navControllerFilter: NavHostController,
    private val item: DynamicFilter
) : () -> Unit {
    override fun invoke() {
        showBottomSheet()
        navControllerFilter.navigate(
            "$NAV_EXECUTOR_FILTER/${item.name}/multi"
        )
    }
}
