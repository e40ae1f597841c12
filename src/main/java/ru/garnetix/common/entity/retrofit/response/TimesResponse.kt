package ru.garnetix.common.entity.retrofit.response

/** Free times of a date: each slot lists the times of one hour, the first of them shown. */
class TimesResponse : BaseResponse<List<ArrayList<String>>>()
