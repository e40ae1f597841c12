/*
 * Hands over the short company record rather than an id, so booking can start from it.
 */
package ru.garnetix.legacy.listener.dashboard

import ru.garnetix.common.entity.retrofit.response.CompanyShort

/** The booking button of a company on the dashboard: a booking with [company] is to start. */
interface EntryClickListener {
    fun onEntryClick(company: CompanyShort)
}
