/*
 * An envelope of one page of versions, with a nullable list.
 */
package ru.garnetix.common.entity.retrofit.response

import ru.garnetix.common.entity.HistoryVersion

/**
 * The data is an object that wraps the list rather than the list itself.
 */
class HistoryVersionsResponse : BaseResponse<HistoryVersionsResponse.Data>() {
    class Data(val list: List<HistoryVersion>? = null)
}
