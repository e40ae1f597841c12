/*
 * Models a company as lists and appointments receive it, with images, phones, address and
 * currency, and makes it Parcelable so it can travel in bundles between screens. AwardsData holds
 * the current and past award lists and the yearly ratings.
 */
package ru.garnetix.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A company (salon) as the lists and appointments carry it. Its name stands under two names:
 * companyName is stored, name reads the same value.
 */
@Parcelize
data class Company(
    val id: Int = 0,
    val companyName: String? = null,
    val workerID: Int = 0,
    val images: Images? = null,
    val phones: List<String?>? = null,
    val address: String? = null,
    val currency: String? = null,
    val awardsStatus: Boolean? = null,
) : Parcelable {

    val name: String? get() = companyName

    /**
     * Never null: a missing address becomes an empty string.
     */
    val addressString: String get() = address ?: ""

    @Parcelize
    data class Images(val small: String? = null, val big: String? = null) : Parcelable

    /** The company's awards: the current and the past ones, and its ratings by year. */
    @Parcelize
    data class AwardsData(
        val activeAwards: List<Award>? = null,
        val expiredAwards: List<Award>? = null,
        val headerText: String? = null,
        val bodyText: String? = null,
        val years: List<Year>? = null,
    ) : Parcelable {

        /**
         * caption defaults to empty text rather than null, unlike the other fields.
         */
        @Parcelize
        data class Award(val caption: String = "", val spent: String? = null) : Parcelable

        @Parcelize
        data class Year(val name: String? = null, val rating: String? = null, val count: Int = 0) : Parcelable
    }
}
