/*
 * A read-only catalog row. Its image, when present, offers a source link and a big link, and its
 * rating is a float that is 0 by default.
 */
package ru.garnetix.common.entity.catalog

/**
 * A company as the catalog lists it: a VIP one (vipTariff) shows its backgrounds; rangeInMeters
 * is its distance as text ("1.2 km").
 */
data class CatalogCompany(
    val id: Int = 0,
    val name: String? = null,
    val address: String? = null,
    val rangeInMeters: String = "",
    val vipTariff: Boolean = false,
    val backgrounds: List<String>? = null,
    val image: Image? = null,
    val award: Boolean = false,
    val awardsImage: String? = null,
    val rating: Float = 0f,
) {
    data class Image(val sourceImage: String? = null, val big: String? = null)
}
