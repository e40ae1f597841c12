/*
 * The query map of a page of versions; the defaults ask for twenty items starting from offset
 * zero.
 */
package ru.garnetix.common.entity.retrofit.request

/** A page of the app's versions, newest first; [version] is this build's. */
class HistoryVersionsRequest(limit: Int = 20, offset: Int = 0, version: String = "177") : HashMap<String, String>() {
    init {
        put("limit", limit.toString())
        put("offset", offset.toString())
        put("version", version)
    }
}
