/*
 * Holds an id and display text that Gson fills from "name", "title" or "value", and parcels the
 * two as strings, id first.
 */
package ru.garnetix.common.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SimpleItem(
		@SerializedName("id")
		var id: String,
		@SerializedName(value = "name", alternate = ["title", "value"])
		var value: String? = null,
) : Parcelable {

	/**
	 * Takes the text before the first '(' and trims it, so "Kazan (RT)" gives "Kazan"; text with
	 * no '(' is kept whole, and a null value gives the string "null".
	 */
	val cityName: String
		get() = value?.substringBefore('(')?.trim().toString()

	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(id)
		dest.writeString(value)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SimpleItem> = object : Parcelable.Creator<SimpleItem> {
			override fun createFromParcel(parcel: Parcel): SimpleItem? {
				// The id must have been written non-null, or !! throws here.
				return SimpleItem(id = parcel.readString()!!, value = parcel.readString())
			}

			override fun newArray(size: Int): Array<SimpleItem?> {
				return arrayOfNulls<SimpleItem>(size)
			}
		}
	}

}
