/*
 * Shows filter UI in a Material 3 modal bottom sheet with two Compose navigation destinations.
 * BottomSheetNavigation wraps the content it is given in a sheet with top padding and a themed
 * container color. BottomSheetFilters builds a NavHost whose main destination lists the filters.
 * Picking a multi or single filter asks the caller to load its possible values, then navigates to
 * a route that carries the filter name and type. The value screen looks up the matching filter in
 * the same list and pops back when it is closed.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import ru.garnetix.R
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue
import ru.garnetix.module.review.composable.filersScreen.ExecutorFilterScreen
import ru.garnetix.module.review.composable.filersScreen.MainFilterScreen

/**
 * Route prefix for the value screen; the full route adds filter name and type as path segments,
 * e.g. executor_screen/price/multi.
 */
const val NAV_EXECUTOR_FILTER = "executor_screen"
/**
 * Start destination of the NavHost, so the main filter list is what the sheet shows first.
 */
const val NAV_MAIN_FILTER = "main_filter"

/**
 * Unless the caller passes its own SheetState, a new one is remembered in this composition, and
 * the caller cannot show or hide the sheet through it.
 */
@Composable
fun BottomSheetNavigation(
    content: @Composable () -> Unit,
    state : SheetState = rememberModalBottomSheetState(),
    onDismissRequest: () -> Unit,
){
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.padding(top = 20.dp),
        sheetState = state,
        containerColor = colorResource(R.color.gray_07_or_black)

    ){
        content()
    }


}

@Composable
fun BottomSheetFilters(
    clearFilter: () -> Unit,
    loadPossibleValuesFilter: (String, String, () -> Unit) -> Unit,
    setFilter:  (String, String, List<FilterValue>?) -> Unit,
    list : List<DynamicFilter>?,
    navController: NavHostController,
    onCloseScreen: () -> Unit,

){
    // Both destinations read the same list parameter, so passing an updated list recomposes
    // whichever screen is showing.
    NavHost(navController, startDestination = NAV_MAIN_FILTER) {


        composable(
            NAV_MAIN_FILTER
        ){ navBackStack ->
            // the sort filter is not shown on the main filter screen
            val itemsList = list?.filter { it.name != "reviews_list_sort" }
            MainFilterScreen(setFilter = setFilter,
                             filterState = itemsList,
                             onCloseClick = { onCloseScreen() },
                             onOpenSelect = { filterName, typeFilter ->
                                 if (typeFilter == "multi") {
                                     loadPossibleValuesFilter("multi", filterName) {
                                     }
                                     // Navigation is requested right after the load call, without
                                     // waiting for its completion callback.
                                     navController.navigate("$NAV_EXECUTOR_FILTER/$filterName/multi")
                                 } else if (typeFilter == "single") {
                                     loadPossibleValuesFilter("single", filterName) {
                                         
                                     }
                                     navController.navigate("$NAV_EXECUTOR_FILTER/$filterName/single")
                                 }
                             }, clearFilter)
        }

        // Path segments arrive as string arguments; e.g. executor_screen/price/single gives
        // filter_name price and filter_type single.
        composable("${NAV_EXECUTOR_FILTER}/{filter_name}/{filter_type}"){ navBackStack ->
            val filterName = navBackStack.arguments?.getString("filter_name")
            val filterType = navBackStack.arguments?.getString("filter_type")
            var dynamicFilterValues : DynamicFilter? = null
            // A match needs both the name and the subclass for the route type, so a Single filter
            // reached by a multi route gives null. Any other type, or a null list, also gives
            // null.
            dynamicFilterValues = list?.firstOrNull{
                if (filterType == "multi"){
                    it is DynamicFilter.Multi && it.name == filterName
                } else {
                    if (filterType == "single"){
                        return@firstOrNull it is DynamicFilter.Single && it.name == filterName
                    }else{
                        return@firstOrNull false
                    }

                }
            }

            if (filterType == "multi"){
                dynamicFilterValues as DynamicFilter.Multi
            } else {
                if (filterType == "single"){
                    dynamicFilterValues as DynamicFilter.Single
                }
            }
            // The trailing lambda pops this destination, which returns to the main filter list it
            // was opened from.
            ExecutorFilterScreen(setFilter, dynamicFilterValues){
                navController.popBackStack()
            }
        }
    }
}
