/*
 * Passes the company's id and, when known, its name.
 */
package ru.garnetix.legacy.listener.dashboard

/** A tap on a company of a dashboard block: its page is to open. */
interface CompanyClickListener {
    fun onCompanyClick(id: Int, name: String?)
}
