package ru.garnetix.firebase

import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.retrofit.request.HistoryVersionsRequest
import ru.garnetix.common.entity.retrofit.response.HistoryVersionsResponse

/** The server's call for the app's versions, newest first, in the form safeApiCall takes. */
fun checkVersionRequest(request: HistoryVersionsRequest): suspend () -> HistoryVersionsResponse =
    { RepositoryImpl.instance.apiLoadVersions(request) }
