/*
 * An envelope whose data wraps a list of Entry, which is empty by default.
 */
package ru.garnetix.common.entity.retrofit.response

import ru.garnetix.common.entity.Entry

/** A page of the user's appointments. */
class AppointmentsResponse : BaseResponse<AppointmentsResponse.Data>() {

    class Data(val list: ArrayList<Entry> = arrayListOf())
}
