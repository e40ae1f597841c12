/*
 * Keeps the latest counts and a list of callbacks, which stay referenced until they are
 * unsubscribed.
 */
package ru.garnetix.common.utils

import ru.garnetix.common.entity.Badges

/**
 * Holds the tab badges' counts and tells the subscribers when they change.
 */
object BadgesHolder {

    interface BadgesCallback {
        fun onCountChanged(counter: Badges)
    }

    private var badges = Badges()
    private val callbacks = mutableListOf<BadgesCallback>()

    @JvmStatic
    fun getBadgesData(): Badges = badges

    @JvmStatic
    fun setBadgesData(counter: Badges) {
        badges = counter
        // Calls the callbacks over a copy of the list, so a callback may unsubscribe while it is
        // being told. A callback added twice is told twice.
        callbacks.toList().forEach { it.onCountChanged(counter) }
    }

    @JvmStatic
    fun subscribe(callback: BadgesCallback) {
        callbacks.add(callback)
    }

    @JvmStatic
    fun unsubscribe(callback: BadgesCallback) {
        callbacks.remove(callback)
    }
}
