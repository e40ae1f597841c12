/*
 * The Parcelize annotation generates the parcel code, so a review can be handed between screens
 * whole, with its author, answer, photos, company and visit. The company and the visit reuse the
 * nested types of AddReviewsResponse.
 */
package ru.garnetix.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import java.text.SimpleDateFormat
import java.util.Locale

/** The review that saving one answers with; the same review. */
typealias Review = ReviewV2

/**
 * A user's review of a company as the server keeps it: the rating (1..5), text and photos, the
 * company's answer, and the visit (appointment) it rates. [mine] marks the signed-in user's own.
 */
@Parcelize
data class ReviewV2(
    val id: Long = 0,
    val companyId: Int = 0,
    val company: AddReviewsResponse.Company? = null,
    val userId: Int = 0,
    val author: Author? = null,
    val mine: Boolean = false,
    val rating: Int = 0,
    val text: String? = null,
    val date: String? = null,
    val images: List<Icon>? = null,
    val answer: Answer? = null,
    val commentCount: Int = 0,
    val appointment: AddReviewsResponse.Visit? = null,
    val tipsLink: String? = null,
) : Parcelable {

    /**
     * The reviewer's id, name and icon link.
     */
    @Parcelize
    data class Author(val id: Int = 0, val name: String? = null, val icon: String? = null) : Parcelable

    /** The company's answer; [created] is "dd-MM-yyyy HH:mm:ss". */
    @Parcelize
    data class Answer(val name: String? = null, val created: String? = null, val text: String? = null) : Parcelable {

        /**
         * Reads created with the US locale and rewrites it with the device locale's month names. A
         * text that fails to parse is shown unchanged, and a null one as an empty text.
         */
        val formattedDate: String
            get() = created?.let {
                runCatching { SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).parse(it) }.getOrNull()
                    ?.let { date -> SimpleDateFormat("d MMMM yyyy, HH:mm", Locale.getDefault()).format(date) } ?: it
            } ?: ""
    }
}
