package ru.garnetix.module.navigation.dashboard

import ru.garnetix.common.core.TabContainer

/** The container of its tab of the bottom bar. */
class DashboardContainer : TabContainer() {

    companion object {
        @JvmStatic
        fun newInstance(): DashboardContainer = DashboardContainer()
    }
}
