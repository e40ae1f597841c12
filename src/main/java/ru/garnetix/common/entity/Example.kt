package ru.garnetix.common.entity

/** An example of work: a picture with its title. */
data class Example(val id: Int = 0, val name: String? = null, val image: String? = null)
