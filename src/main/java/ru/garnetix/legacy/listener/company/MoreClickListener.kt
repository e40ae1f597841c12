/*
 * One callback per tap, keyed only by the block's tag.
 */
package ru.garnetix.legacy.listener.company

/** The "more" button of a block: [tag] names the block, whose whole list is to open. */
interface MoreClickListener {
    fun onMoreClick(tag: String)
}
