/*
 * A fun interface, so a Kotlin lambda can stand for it; the tapped item comes along with its
 * index.
 */
package ru.garnetix.legacy.listener

import ru.garnetix.common.entity.SimpleItem

/** A tap on the item at [position] of a list of simple items. */
fun interface SimpleItemClickListener {
    fun onItemClick(position: Int, item: SimpleItem)
}
