/*
 * Takes no arguments: the host alone decides what to open.
 */
package ru.garnetix.legacy.listener.dashboard

/** A tap on the examples block: the examples screen is to open. */
interface ExamplesClickListener {
    fun onExamplesClick()
}
