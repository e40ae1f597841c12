package ru.garnetix.module.navigation.dashboard.adapter

/** The companies newly listed. */
class NewCompaniesAdapter : CompanyShortAdapter()
