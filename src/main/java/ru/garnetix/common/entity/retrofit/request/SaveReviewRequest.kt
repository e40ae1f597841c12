/*
 * Flattens a review into a map of string form fields.
 */
package ru.garnetix.common.entity.retrofit.request

class SaveReviewRequest(appointmentId: Long, files: List<Long>, rating: Int,
                        text: String) : HashMap<String, String>() {
    init {
        put("record_id", appointmentId.toString())
        // Lists go out as indexed keys, so file ids [5, 9] become files[0]=5 and files[1]=9.
        files.forEachIndexed { index, file ->
            put("files[$index]", "$file")
        }
        put("stars", rating.toString())
        put("text", text)
    }
}
