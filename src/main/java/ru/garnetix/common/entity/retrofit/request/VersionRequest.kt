/*
 * Holds fixed version, device and app fields, so every instance has the same three entries.
 */
package ru.garnetix.common.entity.retrofit.request

class VersionRequest : HashMap<String, String>() {
    init {
        put("version", "177")
        put("device", "android")
        put("app", "garnetix.threekopeyki")
    }
}
