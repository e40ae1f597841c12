package ru.garnetix.common.entity

import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.text.DecimalFormat
import ru.garnetix.common.Garnetix

class ServerImage() : ImageAdapter(), Parcelable {
	override var id: Long = 0
	lateinit var type: String
	var name: String? = null
	var extension: String? = null
	var size: Double = 0.0
	lateinit var link: String
	lateinit var linkWithoutExt: String
	override val date: String? = null
	override var iconId: Int = 0

	/**
	 * id must be decimal digits, or toLong throws NumberFormatException.
	 */
	constructor(id: String, link: String) : this() {
		this.id = id.toLong()
		this.link = link
		this.type = "image"
	}

	fun toImage(): Image {
		return Image(id, 0, null, getSmall(), getMedium(), link)
	}

	/**
	 * size is in bytes. Units step at 1024, with at most two decimals: 1536 gives "1.5KB" and
	 * 2621440 gives "2.5MB".
	 */
	fun getFileSize(): String {
		val decimalFormat = DecimalFormat("#.##")

		return when {
			size < 1024 -> size.toInt().toString() + "B"
			size >= 1024 && size < 1024 * 1024 -> decimalFormat.format(size / 1024) + "KB"
			else -> decimalFormat.format(size / 1024 / 1024) + "MB"
		}
	}

	/**
	 * Each call creates a new empty file in the app's external Downloads folder, with random
	 * digits after name. Returns null if creation throws, as it does for a name shorter than three
	 * characters or none.
	 */
	fun getDirectory(): File? {
		val appDir = Garnetix.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
		var tmpFile: File? = null
		try {
			tmpFile = File.createTempFile(name, ".$extension", appDir)
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return tmpFile
	}

	val fileName: String
		get() = "$name.$extension"

	/**
	 * The size flag is added with "?", so link must not already carry a query string.
	 */
	override fun getSmall(): String = "$link?size=s"

	override fun getMedium(): String = "$link?size=m"

	fun getLarge(): String = "$link?size=f"

	override fun getBig(): String = "$link?size=r"

	val extraLarge: String
		get() = "$link?size=x"

	val isImage: Boolean
		get() = "image" == type

	override fun describeContents(): Int = 0

	// Only a marker value is parcelled; the fields are not restored on read.
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(1)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<ServerImage> = object : Parcelable.Creator<ServerImage> {
			override fun createFromParcel(parcel: Parcel): ServerImage? {
				parcel.readInt()
				return ServerImage()
			}

			override fun newArray(size: Int): Array<ServerImage?> = arrayOfNulls(size)
		}
	}
}
