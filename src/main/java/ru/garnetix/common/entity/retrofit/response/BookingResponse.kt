/*
 * An envelope whose data holds the company, which may be null, and the services and specialists to
 * choose from, both empty lists by default.
 */
package ru.garnetix.common.entity.retrofit.response

import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Service
import ru.garnetix.common.entity.Worker

/** What the booking chooses from: the company, its services (or a deal's), its specialists. */
class BookingResponse : BaseResponse<BookingResponse.Data>() {
    class Data(val company: Company? = null, val services: ArrayList<Service> = arrayListOf(), val workers: ArrayList<Worker> = arrayListOf())
}
