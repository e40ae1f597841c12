package ru.garnetix.module.navigation.deal.filter

import ru.garnetix.common.core.BaseView
import ru.garnetix.common.core.BaseViewModel

/** The view model of the deals' filters screen. */
class FiltersViewModel : BaseViewModel<BaseView>()
