/*
 * An envelope of one page of deals. categories and sorting are nullable lists of SimpleItem and
 * are null on pages that don't carry them.
 */
package ru.garnetix.common.entity.retrofit.response

import ru.garnetix.common.entity.Deal
import ru.garnetix.common.entity.SimpleItem

/** A page of deals; the first page also carries the categories and the sort options. */
class DealsResponse : BaseResponse<DealsResponse.Data>() {
    class Data(
        val list: ArrayList<Deal> = arrayListOf(),
        val categories: List<SimpleItem>? = null,
        val sorting: List<SimpleItem>? = null,
    )
}
