/*
 * An envelope of the dashboard's lists, each empty by default. dealsCount can be larger than
 * deals.size because deals holds only the first of them, so dealsCount is the number to show as
 * the total.
 */
package ru.garnetix.common.entity.retrofit.response

import ru.garnetix.common.entity.Deal
import ru.garnetix.common.entity.Example

/** The dashboard's blocks; dealsCount is the number of all deals, of which deals are the first. */
class DashboardResponse : BaseResponse<DashboardResponse.Data>() {
    class Data(
        val vip: ArrayList<CompanyShort> = arrayListOf(),
        val deals: ArrayList<Deal> = arrayListOf(),
        val dealsCount: Int = 0,
        val favorites: ArrayList<CompanyShort> = arrayListOf(),
        val newCompanies: ArrayList<CompanyShort> = arrayListOf(),
        val examples: ArrayList<Example> = arrayListOf(),
    )
}
