/*
 * Holds the state of the add-review screen: appointment, company and employee details shown
 * read-only, plus the rating, text, attached images and flags that change while the review is
 * written. The class implements Parcelable by hand so the whole state can be written to a Parcel
 * and rebuilt from it. The private parcel constructor must read values in exactly the order
 * writeToParcel writes them. toRequest builds the save request from the editable fields, while
 * getRatingText and formattedDate derive display values.
 */
package ru.garnetix.feature_reviews.add_review.review.mvi

import android.os.Parcel
import android.os.Parcelable
import ru.garnetix.common.entity.retrofit.request.SaveReviewRequest
import ru.garnetix.common.utils.Dates
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.common.ImageUi

data class AddReviewState(
    val appointmentId: Long = 0L,
    val companyId: Int = 0,
    val type: String? = null,
    val companyName: String? = null,
    val companyIcon: String? = null,
    val companyAddress: String? = null,
    val dateTime: String? = null,
    val employeeName: String? = null,
    val employeeIcon: String? = null,
    val servicesNames: String? = null,
    val tipsUrl: String? = null,
    var rating: Int = 0,
    var userText: String = "",
    var images: ArrayList<ImageUi> = arrayListOf(),
    var saved: Boolean = false,
    var good: Boolean = false,
    val reviewId: Long = 0L,
) : Parcelable {

    /**
     * Reads values in the same order writeToParcel writes them, so reordering either side shifts
     * every later value. userText is always written from a non-null String, so its read result is
     * non-null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        arrayListOf<ImageUi>().apply {
            // Images are stored as a count followed by each image, the same layout writeToParcel
            // produces.
            val size = parcel.readInt()
            repeat(size) {
                val image = ImageUi.CREATOR.createFromParcel(parcel)
                this.add(image)
            }
        },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readLong(),
    )

    /**
     * Maps ratings 1 to 5 to their string resources, and 0 or any out-of-range value, such as 7,
     * falls to rating_0.
     */
    fun getRatingText(): Int = when (rating) {
        1 -> R.string.rating_1
        2 -> R.string.rating_2
        3 -> R.string.rating_3
        4 -> R.string.rating_4
        5 -> R.string.rating_5
        else -> R.string.rating_0
    }

    /**
     * Recomputed on each access, and a null dateTime gives an empty string.
     */
    val formattedDate: String
        get() = if (dateTime == null) "" else Dates.formatSingleDateForEntry(dateTime)

    fun toRequest(): SaveReviewRequest {
        // Only image ids go into the request, so two attached images yield two ids in list order.
        val photoKeys = images.map { it.id }
        return SaveReviewRequest(appointmentId, photoKeys, rating, userText)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(appointmentId)
        parcel.writeInt(companyId)
        parcel.writeString(type)
        parcel.writeString(companyName)
        parcel.writeString(companyIcon)
        parcel.writeString(companyAddress)
        parcel.writeString(dateTime)
        parcel.writeString(employeeName)
        parcel.writeString(employeeIcon)
        parcel.writeString(servicesNames)
        parcel.writeString(tipsUrl)
        parcel.writeInt(rating)
        parcel.writeString(userText)
        parcel.writeInt(images.size)
        images.forEach { image ->
            image.writeToParcel(parcel, flags)
        }
        // Booleans are stored as 1 or 0, and reading treats any non-zero int as true.
        parcel.writeInt(if (saved) 1 else 0)
        parcel.writeInt(if (good) 1 else 0)
        parcel.writeLong(reviewId)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<AddReviewState> {
        override fun createFromParcel(parcel: Parcel): AddReviewState {
            return AddReviewState(parcel)
        }

        override fun newArray(size: Int): Array<AddReviewState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AddReviewState> = Creator()
    }
}
