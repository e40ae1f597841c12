/*
 * Lets a screen replace or append deals whichever card adapter shows them.
 */
package ru.garnetix.module.navigation.deal.adapter

import ru.garnetix.common.entity.Deal

/** A list of deals shown as cards (a list or a pager). */
interface DiscountsAdapter {
    fun setDiscounts(discounts: ArrayList<Deal>)

    fun addDiscounts(discounts: List<Deal>)
}
