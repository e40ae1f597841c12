/*
 * A parcelable pair of an integer id and a nullable link. iconId and url read the same two values
 * under other names. writeToParcel and CREATOR must keep one order, id then link; changing either
 * side alone would mix the fields.
 */
package ru.garnetix.common.entity

import android.os.Parcel
import android.os.Parcelable

/** The icon of a service or a user: its id and link. */
class Icon(val id: Int = 0, val link: String? = null) : Parcelable {

    /** The same id and link, under the names the reviews' photos read. */
    val iconId: Int get() = id
    val url: String? get() = link

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Icon> = object : Parcelable.Creator<Icon> {
            override fun createFromParcel(parcel: Parcel): Icon = Icon(parcel.readInt(), parcel.readString())

            override fun newArray(size: Int): Array<Icon?> = arrayOfNulls(size)
        }
    }
}
