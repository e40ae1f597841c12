/*
 * Models a bookable service that Gson fills from JSON, with "duration" also accepted for "time".
 * The record_* keys fill the old values, which isChanged and the old-price and old-time strings
 * compare or show against the current ones. Prices are formatted through
 * FormatUtils.getMoneyValue, and durations are minutes shown as hours and minutes. The Parcelable
 * pair writes and reads the constructor fields in one fixed order. The fields declared in the
 * class body are not parcelled and are not part of the data class equality.
 */
package ru.garnetix.common.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.ArrayList
import ru.garnetix.common.R
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.utils.FormatUtils

data class Service(
		@SerializedName("name")
		var name: String? = null,
		@SerializedName("id")
		var id: Int = 0,
		@SerializedName("image")
		var image: String? = null,
		@SerializedName(value = "time", alternate = ["duration"])
		var time: Int = 0,
		@SerializedName("cost")
		var cost: Float = 0f,
		@SerializedName("floating")
		var floating: Boolean = false,
		@SerializedName("discount")
		var discount: Int = 0,
		@SerializedName("icon")
		var icon: Icon? = null,
		@SerializedName("gallery")
		var gallery: ArrayList<Image>? = null,
		@SerializedName("price")
		var discountCost: Float = 0f,
		@SerializedName("record_cost")
		val oldCost: Float = 0f,
		@SerializedName("record_time")
		val oldTime: Int = 0,
		@SerializedName("record_floating")
		val oldFloating: Boolean = false,
) : Parcelable {

	/**
	 * Nothing below this line is parcelled, and the copy constructor carries over only
	 * hasDiscount, categoryName, categoryId and workerCount.
	 */
	var workerIDs = arrayListOf<Int>()
	var hasDiscount: Boolean = false

	var categoryName: String? = null

	var categoryId: Int = 0

	var workerCount: Int = 0

	/** What the service is, as its page shows it. */
	var description: String? = null

	/**
	 * Copies the listed fields only, so image, icon, gallery, the record values, workerIDs and
	 * description keep their defaults; hasDiscount is recomputed from the source instead of read
	 * from its field.
	 */
	constructor(service: Service) : this() {
		name = service.name
		id = service.id
		floating = service.floating
		time = service.time
		cost = service.cost
		discount = service.discount
		discountCost = service.discountCost
		hasDiscount = service.hasDiscount()
		categoryName = service.categoryName
		categoryId = service.categoryId
		workerCount = service.workerCount
	}

	/**
	 * True as soon as any one of floating, cost or time differs from its record_* value.
	 */
	fun isChanged() = floating != oldFloating || cost != oldCost || time != oldTime

	fun getPrice() = FormatUtils.getMoneyValue(cost)

	fun getPriceOld() = FormatUtils.getMoneyValue(oldCost)

	/**
	 * Maps the discount percent to a color resource: 0 to 29 is green, 30 to 49 orange, 50 and up
	 * red, and negatives fall to green, so 35 gives orange.
	 */
	fun getColor(): Int = if (RepositoryImpl.instance.isDarkTheme) when(discount) {
		in 0..29 -> R.color.green
		in 30..49 -> R.color.orange
		in 50..Int.MAX_VALUE -> R.color.red
		else -> R.color.green
	} else when(discount) {
		in 0..29 -> R.color.green
		in 30..49 -> R.color.orange
		in 50..Int.MAX_VALUE -> R.color.red
		else -> R.color.green
	}

	fun getDiscountPrice() = FormatUtils.getMoneyValue(discountCost)

	/**
	 * && binds before ||, so a price counts only when it is positive and unlike cost: with
	 * discount 0, discountCost 500 and cost 700 this is true, but with discountCost 700 it is
	 * false.
	 */
	fun hasDiscount() = discount > 0 || discountCost > 0 && discountCost != cost

	/**
	 * Same hours:minutes format as getTimeString, built from record_time instead.
	 */
	fun getOldTimeString(): String {
		var result = ""
		val hour = oldTime / 60
		result += "$hour:"
		val min = oldTime - hour * 60
		result += if (min < 10) "0$min" else min
		return result
	}

	/**
	 * time is in minutes: 90 gives "1:30", 65 gives "1:05" and 120 gives "2:00".
	 */
	fun getTimeString(): String {
		var result = ""
		val hour = time / 60
		result += "$hour:"
		val min = time - hour * 60
		result += if (min < 10) "0$min" else min
		return result
	}

	override fun describeContents(): Int = 0

	/**
	 * The order must match createFromParcel; icon and gallery each get a 0 or 1 presence flag, and
	 * the gallery's size goes before its items so the reader knows how many Images to read.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(name)
		dest.writeInt(id)
		dest.writeString(image)
		dest.writeInt(time)
		dest.writeFloat(cost)
		dest.writeInt(if (floating) 1 else 0)
		dest.writeInt(discount)
		if (icon == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			icon!!.writeToParcel(dest, flags)
		}
		if (gallery == null) {
			dest.writeInt(0)
		} else {
			dest.writeInt(1)
			dest.writeInt(gallery!!.size)
			gallery!!
					.forEach { it.writeToParcel(dest, flags) }

		}
		dest.writeFloat(discountCost)
		dest.writeFloat(oldCost)
		dest.writeInt(oldTime)
		dest.writeInt(if (oldFloating) 1 else 0)

	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Service?> = object : Parcelable.Creator<Service?> {
			// Arguments are evaluated left to right, so each read consumes the parcel in the order
			// writeToParcel wrote it; any nonzero int reads back as true.
			override fun createFromParcel(parcel: Parcel): Service? = Service(parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readFloat(), parcel.readInt() != 0, parcel.readInt(), if (parcel.readInt() == 0) null else Icon.CREATOR.createFromParcel(parcel), if (parcel.readInt() == 0) {
				null
			} else {
				val size = parcel.readInt()
				ArrayList<Image>(size).apply {
					for (i in 0 until size) {
						add(Image.CREATOR.createFromParcel(parcel))
					}
				}
			}, parcel.readFloat(), parcel.readFloat(), parcel.readInt(), parcel.readInt() != 0)

			override fun newArray(size: Int): Array<Service?> = arrayOfNulls(size)
		}
	}

}
