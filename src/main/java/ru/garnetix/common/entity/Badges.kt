package ru.garnetix.common.entity

/** The counts shown on the entries and more tabs. */
data class Badges(val entries: Int = 0, val more: Int = 0)
