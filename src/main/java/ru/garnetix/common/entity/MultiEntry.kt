/*
 * Holds one booking's entries in two lists and reads them as one, with positions counting the
 * sources first and then the copies. entries builds a new combined list on each read, and allSize
 * gives its length without building it.
 */
package ru.garnetix.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One booking of the booking flow. With mode 1 all its entries take one time; sources are the
 * user's entries, copies the further ones booked with them; entries is both, in that order.
 */
@Parcelize
data class MultiEntry(
    var company: Company? = null,
    var mode: Int = 1,
    val sources: ArrayList<Entry> = arrayListOf(),
    val copies: ArrayList<Entry> = arrayListOf(),
) : Parcelable {

    val entries: List<Entry> get() = sources + copies

    fun getEntryAt(position: Int): Entry? = entries.getOrNull(position)

    fun getServicesAt(position: Int): ArrayList<Service> = getEntryAt(position)?.services ?: arrayListOf()

    fun removeEntryAt(position: Int) {
        // With two sources, position 3 removes copies[1]; a position outside both lists throws.
        if (position < sources.size) sources.removeAt(position) else copies.removeAt(position - sources.size)
    }

    fun allSize(): Int = sources.size + copies.size

    /**
     * Clears the chosen time in place on every Entry object that the two lists hold.
     */
    fun clearTime() = entries.forEach {
        it.timeBegin = null
        it.millisStart = 0L
    }
}
