package ru.garnetix.common.entity

/** The city the lists are shown for; id 0 is none (all cities). */
data class City(val id: Int = 0, val name: String? = null)
