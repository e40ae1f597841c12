/*
 * An ImageAdapter that holds its three links as fixed texts and hands them out as small, medium
 * and big, where the big one is link. It is parcelable by hand: writeToParcel and CREATOR must
 * walk the six fields in the same order.
 */
package ru.garnetix.common.entity

import android.os.Parcel
import android.os.Parcelable

/** An image of a gallery, with its links by size. */
class Image(
    override var id: Long = 0,
    override var iconId: Int = 0,
    override val date: String? = null,
    private val smallLink: String = "",
    private val mediumLink: String = "",
    val link: String = "",
) : ImageAdapter(), Parcelable {

    override fun getSmall(): String = smallLink

    override fun getMedium(): String = mediumLink

    override fun getBig(): String = link

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(iconId)
        dest.writeString(date)
        dest.writeString(smallLink)
        dest.writeString(mediumLink)
        dest.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Image> = object : Parcelable.Creator<Image> {
            // A null string read back for a link becomes an empty text, so the three links are
            // never null; date stays nullable.
            override fun createFromParcel(parcel: Parcel): Image = Image(parcel.readLong(), parcel.readInt(), parcel.readString(),
                parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")

            override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
        }
    }
}
