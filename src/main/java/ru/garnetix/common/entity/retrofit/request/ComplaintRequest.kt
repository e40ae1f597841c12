/*
 * The form fields of a complaint, put into the map once at construction; the two ids travel as
 * decimal text.
 */
package ru.garnetix.common.entity.retrofit.request

/** A complaint about a company (or one of its reviews), with the e-mail to answer to. */
class ComplaintRequest(text: String, reviewId: Long, type: String, companyId: Int, email: String) :
    HashMap<String, String>() {
    init {
        put("text", text)
        put("review_id", reviewId.toString())
        put("type", type)
        put("company_id", companyId.toString())
        put("email", email)
    }
}
