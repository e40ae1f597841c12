/*
 * An envelope of services and a specialist, both nullable; the specialist comes as an id alone.
 */
package ru.garnetix.common.entity.retrofit.response

import ru.garnetix.common.entity.Service

/** The services of an appointment on today's terms, beside the booked ones (record_*), and its specialist. */
class CheckServicesResponse : BaseResponse<CheckServicesResponse.Data>() {

    class Data(val services: ArrayList<Service>? = null, val employee: Employee? = null)

    class Employee(val id: Int = 0)
}
