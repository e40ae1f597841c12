/*
 * Messages the complaint form sends: InitParameters fills in the company, type and review id. Text
 * and email edits, saving and closing each get their own intent.
 */
package ru.garnetix.feature_reviews.add_review.complaint.mvi

sealed class ComplaintIntent {
    data class InitParameters(
        val companyId: Int,
        val companyName: String?,
        val companyIcon: String?,
        val companyAddress: String?,
        val type: String,
        val reviewId: Long,
    ) : ComplaintIntent()

    data class ChangeText(val text: String) : ComplaintIntent()
    data class ChangeEmail(val email: String) : ComplaintIntent()
    object SaveComplaint : ComplaintIntent()
    object Close : ComplaintIntent()
}
