package ru.garnetix.feature_reviews.add_review.match.mvi

import ru.garnetix.common.entity.Service

/** The services of a visit to book again, with their old and new terms, and the specialist. */
data class MatchState(
    val services: ArrayList<Service> = arrayListOf(),
    val workerId: Int = 0,
)
