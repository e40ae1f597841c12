/*
 * The three subclasses share id, name, type and values, and title reads values. Because the class
 * is sealed, a when over a filter covers Single, Multi and SelectBoolean without an else branch.
 * Single and Multi hold a list of FilterValue whose isSelected flags carry the choice;
 * SelectBoolean holds one value.
 */
package ru.garnetix.common.entity.dynamic_filter

/**
 * A filter of a list as the server describes it: its [name] (the request's key), its [type]
 * ("single": one value of [Single.valueList], "multi": any of them, "bool": on or off) and its
 * title, which the server sends as the category's value ([values]).
 */
sealed class DynamicFilter {
    abstract val id: Int?
    abstract val name: String?
    abstract val type: String?
    abstract val values: String?

    val title: String? get() = values

    data class Single(
        override val id: Int? = null,
        override val name: String? = null,
        override val type: String? = null,
        override val values: String? = null,
        val valueList: List<FilterValue>? = null,
    ) : DynamicFilter()

    /**
     * nameSelected joins the texts of the selected values with ", ": choosing Wi-Fi and Parking
     * gives "Wi-Fi, Parking". No choice, or no list, gives an empty text, and a selected value
     * with no text adds an empty piece.
     */
    data class Multi(
        override val id: Int? = null,
        override val name: String? = null,
        override val type: String? = null,
        override val values: String? = null,
        val valueList: List<FilterValue>? = null,
    ) : DynamicFilter() {

        /** The chosen values, as the chip shows them. */
        val nameSelected: String get() = valueList.orEmpty().filter { it.isSelected }.joinToString { it.value.orEmpty() }
    }

    data class SelectBoolean(
        override val id: Int? = null,
        override val name: String? = null,
        override val type: String? = null,
        override val values: String? = null,
        val value: FilterValue? = null,
    ) : DynamicFilter()
}

/** One value of a filter: its id (sent to the server), its text and whether it is chosen. */
data class FilterValue(val id: String? = null, val value: String? = null, val isSelected: Boolean = false)
