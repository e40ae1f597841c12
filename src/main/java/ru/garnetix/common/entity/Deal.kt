/*
 * Describes one deal with its company and gallery, and carries it between screens as a Parcelable.
 * The only derived value is colorRes, which is left out of the parcel and computed again from
 * discount.
 */
package ru.garnetix.common.entity

import android.os.Parcelable
import androidx.annotation.ColorRes
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import ru.garnetix.R

/**
 * A deal (discount) of a company. discount is its percent, discountValue the text shown ("-20%");
 * categories holds the names of its categories; address is the company's, in HTML.
 */
@Parcelize
data class Deal(
    val id: Int = 0,
    var company: Company? = null,
    val companyId: Int = 0,
    val name: String? = null,
    val gallery: List<String>? = null,
    val icon: String? = null,
    val categories: String? = null,
    val description: String? = null,
    val discount: Int = 0,
    val discountValue: String? = null,
    val serviceCount: Int = 0,
    val endDate: String? = null,
    val viewedCount: Int = 0,
    val companyName: String? = null,
    val companyIcon: String? = null,
    val address: String? = null,
    val link: String? = null,
) : Parcelable {

    /** The colour of the discount: green below 30%, orange below 50%, red from 50%. */
    @IgnoredOnParcel
    @get:ColorRes
    val colorRes: Int
        get() = when {
            // Checked from the highest threshold down, so the first match wins: 50 gives red, 49
            // and 30 give orange, 29 and 0 give green.
            discount >= 50 -> R.color.red
            discount >= 30 -> R.color.orange
            else -> R.color.green
        }
}
