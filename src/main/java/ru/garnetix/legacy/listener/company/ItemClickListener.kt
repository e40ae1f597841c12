/*
 * Opening passes an id with a string tag; booking passes the whole deal.
 */
package ru.garnetix.legacy.listener.company

import ru.garnetix.common.entity.Deal

/** Taps on the deals of a block: [onItemClicked] opens the deal of [id], [onBookClick] books [deal]. */
interface ItemClickListener {
    fun onItemClicked(id: Int, tag: String)

    fun onBookClick(deal: Deal)
}
