/*
 * A query map built once in init, with the numbers written as decimal text and a null sort leaving
 * its key out.
 */
package ru.garnetix.common.entity.retrofit.request

/**
 * A page of deals: companyId and cityId 0 take all; the ids of the chosen categories go as
 * categories[0], categories[1]...; no sort leaves the server's default.
 */
class DealsRequest(limit: Int, offset: Int, cityId: Int, companyId: Int, categories: List<String>,
                   sort: String?) : HashMap<String, String>() {
    init {
        put("limit", limit.toString())
        put("offset", offset.toString())
        put("city", cityId.toString())
        put("company", companyId.toString())
        // Categories "3" and "8" add categories[0]=3 and categories[1]=8; an empty list adds no
        // key.
        categories.forEachIndexed { index, category -> put("categories[$index]", category) }
        if (sort != null) put("sort", sort)
    }
}
