/*
 * Holds a group service with its sessions as the server sends them; missing values default to
 * empty or zero.
 */
package ru.garnetix.common.entity

/** A group service and its sessions to come: when ("yyyy-MM-dd HH:mm:ss"), its places, how many are free, whether the user has one. */
data class GroupSessions(val service: Service? = null, val sessions: List<Session> = listOf()) {
    data class Session(val timeBegin: String = "", val places: Int = 0, val free: Int = 0, val booked: Boolean = false)
}
