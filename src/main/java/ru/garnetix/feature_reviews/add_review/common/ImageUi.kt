/*
 * Parcelable image entry holding an id and a link; writeToParcel and createFromParcel must keep
 * the same field order, Long then String.
 */
package ru.garnetix.feature_reviews.add_review.common

import android.os.Parcel
import android.os.Parcelable

data class ImageUi(
    val id: Long,
    val link: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ImageUi> {
        /**
         * Reads the fields in the order writeToParcel wrote them; a null link string fails here.
         */
        override fun createFromParcel(parcel: Parcel) = ImageUi(
            parcel.readLong(),
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<ImageUi?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeLong(id)
        writeString(link)
    }
}
