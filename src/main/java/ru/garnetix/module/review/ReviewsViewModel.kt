/*
 * Keeps the filters and the paged list for a company's review screen and reacts to the screen's
 * intents. A LoadFilter intent fetches the filter categories and builds typed DynamicFilter
 * entries with their defaults. It then fetches the possible values of the two sort filters and
 * keeps a snapshot that clearFilter restores. SetFilters intents change the chosen values in the
 * live filter list. An InitParams intent builds a Pager whose sources read that list each time
 * Paging creates one. Evaluations reported by the paging source reach the estimation flow through
 * a callback.
 */
package ru.garnetix.module.review

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import ru.garnetix.common.core.BaseMVIViewModel
import ru.garnetix.common.entity.dynamic_filter.DynamicFilter
import ru.garnetix.common.entity.dynamic_filter.FilterValue
import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse

/**
 * The MVI state, ReviewListState, carries only the paged reviews, while the filters and the
 * estimation live in separate StateFlows held by this class.
 */
class ReviewsViewModel : BaseMVIViewModel<ReviewListState, ReviewsScreenIntent>() {

    var movingByPosition = 0

    /**
     * Live filter list holding the user's choices. Every change assigns a new list built by map
     * and never edits an entry in place, so old lists stay unchanged.
     */
    private val _filterState =
        MutableStateFlow<List<DynamicFilter>>(emptyList())  //список-состояние
    val filterState = _filterState.asStateFlow()

    /**
     * Stays null until the paging source first reports an evaluation through the callback built in
     * processInitParams.
     */
    private val _estimation = MutableStateFlow<ReviewsListResponse.Data.Evaluation?>(null)
    val estimation = _estimation.asStateFlow()

    /**
     * Job of the latest loadFilters call; each call overwrites this reference.
     */
    var loadFiltersJob: Job? = null

    /**
     * Snapshot of the filters as loaded, with possible values filled in but no user choices.
     * loadFilters first sets it, and each successful loadPossibleValuesFilter updates it.
     * clearFilter copies it back into the live state.
     */
    var emptyFilter = listOf<DynamicFilter>()

    fun setPosition(position: Int) {
        movingByPosition = position
    }

    /**
     * Routes on the type string. For Single and Multi filters named name, the chosen list becomes
     * value; for a SelectBoolean, its value becomes the first entry of value. A null value clears
     * the choice, and a null or empty one leaves a bool at null. An unknown type changes nothing.
     * Every filter sharing the name and kind is updated. Example: setFilters("bool", "x",
     * listOf(a, b)) sets the value to a and drops b.
     */
    fun setFilters(
        type: String,
        name: String,
        value: List<FilterValue>? = null
    ) {
        when (type) {
            "single" -> _filterState.value = _filterState.value.map {
                if (it is DynamicFilter.Single && it.name == name) {
                    it.copy(valueList = value)
                } else it
            }

            "multi" -> _filterState.value = _filterState.value.map {
                if (it is DynamicFilter.Multi && it.name == name) {
                    it.copy(valueList = value)
                } else it
            }

            "bool" -> _filterState.value = _filterState.value.map {
                if (it is DynamicFilter.SelectBoolean && it.name == name) {
                    it.copy(value = value?.firstOrNull())
                } else it
            }
        }
    }

    /**
     * Restores the snapshot, dropping every choice the user made. The one exception is the
     * reviews_list_sort filter, which keeps its current live valueList, so the sort order survives
     * a reset.
     */
    fun clearFilter() {
        _filterState.value = emptyFilter.map { filter ->
            if (filter.name == "reviews_list_sort" && filter is DynamicFilter.Single) {
                // The live entry is found by name and cast to Single, so the live state must hold
                // a Single filter of that name whenever the snapshot does.
                val filterReal = _filterState.value.find { it.name == "reviews_list_sort" }
                    as DynamicFilter.Single
                filter.copy(valueList = filterReal.valueList)
            } else
                filter
        }
    }

    /**
     * Fetches the possible values of every Single or Multi filter named filterName, one request
     * per matching filter, and shows the progress dialog meanwhile. If the live state has no such
     * filter, nothing is requested and showMenu is never called. The type argument picks which
     * branch merges the result. Any other type still calls showMenu and hides the dialog but
     * changes no filter.
     */
    fun loadPossibleValuesFilter(
        type: String,
        companyId: Int,
        filterName: String,
        showMenu: (() -> Unit)?
    ) {
        /* Находим элементы с заданным именем*/
        filterState.value.forEach { filter ->
            if (filter is DynamicFilter.Single && filter.name == filterName
                || filter is DynamicFilter.Multi && filter.name == filterName
            ) {
                /*В _filterState мы храним состояние, которое разное для разных типов*/
                viewModelScope.launch {
                    showProgressDialog()
                    safeApiCall(
                        call = {
                            possibleValuesRequest(
                                viewModelScope,
                                companyId,
                                filterName
                            )
                        },
                        successBody = { result ->
                            /*result есть результат выполнения запроса*/
                            if (type == "single") {
                                // For a Single filter, the live list is replaced only while it
                                // holds exactly one entry. That entry may be the default from
                                // loadFilters or a choice set by setFilters. Example: a sort
                                // filter holding [default] becomes the 5 loaded values, and once
                                // it holds those 5, a second load leaves it unchanged.
                                _filterState.value = _filterState.value.map { item ->
                                    if (item is DynamicFilter.Single && item.name == filterName) {
                                        /* Находим фильтр с заданным именем и если у него стоит одно
                                         значение по умол., то выбираем все значения пренедлежащие
                                         позиции (т.е. те, что пришли в результате)*/
                                        if (item.valueList?.size == 1) {
                                            item.copy(
                                                valueList =
                                                result.data.list
                                                    ?.map { possibleValue ->
                                                        FilterValue(
                                                            possibleValue.id,
                                                            possibleValue.value,
                                                        )
                                                    }
                                            )
                                            /*Сохраняем их*/
                                        } else item // иначе, не сохраняем
                                    } else item
                                }
                                // The snapshot always takes the full loaded list, whatever the
                                // live entry holds, so clearFilter brings back every loaded value.
                                emptyFilter = emptyFilter.map { item ->
                                    if (item is DynamicFilter.Single && item.name == filterName) {
                                        item.copy(
                                            valueList = result.data.list
                                                ?.map { possibleValue ->
                                                    FilterValue(
                                                        possibleValue.id,
                                                        possibleValue.value,
                                                    )
                                                }
                                        )
                                    } else item
                                }
                            } else if (type == "multi") {
                                // Multi filters have no default entry, so the loaded values always
                                // replace the current list, in the live state (keeping the values
                                // chosen) and in the snapshot (none chosen).
                                _filterState.value = _filterState.value.map { item ->
                                    if (item is DynamicFilter.Multi && item.name == filterName) {
                                        // Each loaded value is marked selected only when the
                                        // current list has a selected entry with the same id.
                                        // Picked values the server no longer returns are dropped.
                                        // Example: with ids 2 and 7 selected and ids 1 to 5
                                        // loaded, only 2 stays selected.
                                        item.copy(
                                            valueList = result.data.list
                                                ?.map { possibleValue ->
                                                    FilterValue(
                                                        possibleValue.id,
                                                        possibleValue.value,
                                                        item.valueList?.any { it.isSelected && it.id == possibleValue.id } == true,
                                                    )
                                                }
                                        )
                                    } else item
                                }
                                emptyFilter = emptyFilter.map { item ->
                                    if (item is DynamicFilter.Multi && item.name == filterName) {
                                        item.copy(
                                            valueList = result.data.list
                                                ?.map { possibleValue ->
                                                    FilterValue(
                                                        possibleValue.id,
                                                        possibleValue.value,
                                                    )
                                                }
                                        )
                                    } else item
                                }
                            }

                            showMenu?.invoke()
                            hideProgressDialog()
                        },
                        errorBody = { error ->
                            hideProgressDialog()
                            onError(error)
                        }
                    )
                }
            }
        }
    }

    /**
     * Replaces the live filters with one DynamicFilter per category, in the order the server sends
     * them. It then requests the values of the two sort filters and copies the new list into
     * emptyFilter. Those requests are launched, not awaited, so this copy does not wait for them,
     * and each success body updates the snapshot on its own. On failure the current filters stay
     * as they were.
     */
    private fun loadFilters(companyId: Int) {
        loadFiltersJob = viewModelScope.launch {
            safeApiCall(
                call = { filterCategoriesRequest(viewModelScope, companyId) },
                successBody = { result ->
                    _filterState.value = result.data.map { item ->
                        println(item)
                        // A Single filter starts with one selected entry built from the first
                        // default value, with null id and value when there is none. A Multi filter
                        // starts with no chosen list. A bool is on only when its first default
                        // value is the string "1". Any other type yields a default
                        // DynamicFilter.Single, so the list still holds one entry per category.
                        when (item.type) {
                            "single" ->
                                DynamicFilter.Single(
                                    id = item.id?.toInt(),
                                    name = item.name,
                                    type = item.type,
                                    values = item.value,
                                    valueList = listOf(
                                        FilterValue(
                                            id = item.defaultValue?.firstOrNull()?.id,
                                            value = item.defaultValue?.firstOrNull()?.value,
                                            isSelected = true
                                        )
                                    )
                                )

                            "multi" -> DynamicFilter.Multi(
                                id = item.id?.toInt(),
                                name = item.name,
                                type = item.type,
                                values = item.value,
                            )

                            "bool" -> DynamicFilter.SelectBoolean(
                                id = item.id?.toInt(),
                                name = item.name,
                                type = item.type,
                                values = item.value,
                                value = FilterValue(
                                    id = item.defaultValue?.firstOrNull()?.id,
                                    isSelected = item.defaultValue?.firstOrNull()?.value == "1"
                                )
                            )

                            else -> DynamicFilter.Single()
                        }
                    }
                    loadPossibleValuesFilter(
                        type = "single",
                        companyId = companyId,
                        filterName = "reviews_list_sort_rating",
                        showMenu = null
                    )

                    loadPossibleValuesFilter(
                        type = "single",
                        companyId = companyId,
                        filterName = "reviews_list_sort",
                        showMenu = null
                    )
                    emptyFilter = _filterState.value
                },
                errorBody = { error ->
                    onError(error)
                }
            )
        }
    }

    /**
     * Starts with an empty page list, so the UI can collect before InitParams supplies a Pager.
     */
    override fun getInitialState() = ReviewListState(
            list = flowOf(PagingData.from(emptyList<ReviewUI>())).cachedIn(viewModelScope)

        )

    /**
     * Swaps the review list for a new Pager with pages of 20 items, a first load of 20 and no
     * placeholders. It fetches more when 6 items remain before the loaded edge. The factory reads
     * _filterState.value each time Paging asks for a new source, such as after a refresh, so
     * filter changes take effect then. A source already created keeps the list it got. cachedIn
     * keeps loaded pages in viewModelScope, so a screen that collects again does not reload them.
     */
    private fun processInitParams(companyId: Int, newEvaluation: Boolean) {
        viewModelScope.launch {
            updateStateImmediately {
                copy(
                    list = Pager(
                        PagingConfig(
                            pageSize = 20,
                            prefetchDistance = 6,
                            enablePlaceholders = false,
                            initialLoadSize = 20
                        ),
                        pagingSourceFactory = {
                            ReviewsPagerSource(
                                getEstimation = { evaluation ->
                                    // Kept while the filters change, so the header shows the
                                    // whole company; a written or deleted review renews it.
                                    if (_estimation.value == null || newEvaluation) {
                                        // newEvaluation is captured once per InitParams. When it
                                        // is true, every evaluation reported replaces the stored
                                        // one until the next InitParams.
                                        _estimation.value = evaluation
                                    }
                                },
                                _filterState.value,
                                this@ReviewsViewModel,
                                companyId
                            )
                        }
                    ).flow.cachedIn(viewModelScope)
                )
            }
        }
    }

    override fun init() {}

    override fun processIntents(intent: ReviewsScreenIntent) {
        // Every intent is handled in a new coroutine on the main thread, where every other change
        // of the filters is made too. loadFilters and processInitParams then launch their own
        // coroutines in viewModelScope.
        viewModelScope.launch {
            // GoToProfile, RemoveReview and SkipAfterRate do nothing in this class.
            when (intent) {
                is ReviewsScreenIntent.GoToProfile -> {}
                is ReviewsScreenIntent.LoadFilter -> loadFilters(intent.companyId)
                is ReviewsScreenIntent.RemoveReview -> {}
                is ReviewsScreenIntent.SetFilters -> setFilters(intent.type, intent.name, intent.value)
                is ReviewsScreenIntent.SkipAfterRate -> {}
                is ReviewsScreenIntent.InitParams -> processInitParams(intent.companyId, intent.newEvaluation)
            }
        }
    }

}
