/*
 * Gives the host the company's id and, when known, its name.
 */
package ru.garnetix.migration.module.navigation.catalog

/** A tap on a company of the catalog: its page is to open. */
interface CompanyClickListener {
    fun onCompanyClicked(id: Int, name: String?)
}
