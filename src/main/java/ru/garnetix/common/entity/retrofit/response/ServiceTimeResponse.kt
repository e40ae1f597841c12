/*
 * An envelope whose data is a list of specialists, each with lists of time texts.
 */
package ru.garnetix.common.entity.retrofit.response

/** Free times of a date of each specialist. */
class ServiceTimeResponse : BaseResponse<List<ServiceTimeResponse.WorkerTime>>() {
    class WorkerTime(val workerId: Int = 0, val time: List<ArrayList<String>> = listOf())
}
