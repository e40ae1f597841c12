package ru.garnetix.module.navigation.dashboard.adapter

/** The user's favourite companies. */
class FavoritesAdapter : CompanyShortAdapter()
