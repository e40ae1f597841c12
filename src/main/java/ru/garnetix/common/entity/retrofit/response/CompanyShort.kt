/*
 * A four-field company view, built either from the server's data or from a Company.
 */
package ru.garnetix.common.entity.retrofit.response

import ru.garnetix.common.entity.Company

/** A company as the dashboard's blocks list it. */
data class CompanyShort(
    val id: Int = 0,
    val companyName: String? = null,
    val images: Company.Images? = null,
    val address: String? = null,
) {
    /**
     * Copies the id, name, images and address of a full Company and drops its other fields.
     */
    constructor(company: Company) : this(company.id, company.companyName, company.images, company.address)
}
