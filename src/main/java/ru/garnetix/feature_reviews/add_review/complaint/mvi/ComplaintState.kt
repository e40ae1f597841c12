package ru.garnetix.feature_reviews.add_review.complaint.mvi

/** A complaint being written about a company (type "review": about the visit just rated). */
data class ComplaintState(
    val companyId: Int = 0,
    val companyName: String? = null,
    val companyIcon: String? = null,
    val companyAddress: String? = null,
    val type: String = "review",
    val reviewId: Long = 0L,
    val userText: String = "",
    val email: String = "",
    val saved: Boolean = false,
)
