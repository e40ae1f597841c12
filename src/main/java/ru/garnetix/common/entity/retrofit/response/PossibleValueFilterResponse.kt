/*
 * Two envelopes: one holds a filter's possible values, and the other's data is the list of
 * categories itself, not an object around it.
 */
package ru.garnetix.common.entity.retrofit.response

/** The values a filter can take. */
class PossibleValueFilterResponse : BaseResponse<PossibleValueFilterResponse.PossibleValueFilter>() {

    class PossibleValueFilter(val list: List<PossibleValue>? = null)

    /** [id] goes to the server, [value] is shown. */
    class PossibleValue(val id: String? = null, val value: String? = null)
}

/**
 * The filters of a list: [Category.value] is the filter's title, [Category.defaultValue] its
 * value when nothing is chosen (a "bool" one is on when it is "1").
 */
class FilterCategoriesResponse : BaseResponse<List<FilterCategoriesResponse.Category>>() {

    /**
     * A category carries a filter's id, name and type, and its default values come as
     * PossibleValue items.
     */
    class Category(
        val id: Int? = null,
        val name: String? = null,
        val type: String? = null,
        val value: String? = null,
        val defaultValue: List<PossibleValueFilterResponse.PossibleValue>? = null,
    )
}
