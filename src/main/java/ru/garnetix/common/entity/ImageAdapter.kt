/*
 * An abstract base whose subclasses, such as Image, supply an id, an icon id, an optional date and
 * three size links.
 */
package ru.garnetix.common.entity

/** An image the server holds, in the sizes the screens ask for. */
abstract class ImageAdapter {
    abstract var id: Long
    abstract val date: String?
    abstract var iconId: Int
    abstract fun getSmall(): String
    abstract fun getMedium(): String
    abstract fun getBig(): String
}
