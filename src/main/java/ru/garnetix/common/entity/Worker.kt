package ru.garnetix.common.entity

/** A specialist of a company, and the ids of the services they do. */
data class Worker(
    val id: Int = 0,
    val username: String? = null,
    val image: String? = null,
    val position: String? = null,
    val services: List<Int>? = null,
)
