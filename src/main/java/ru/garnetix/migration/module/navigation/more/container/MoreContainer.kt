package ru.garnetix.migration.module.navigation.more.container

import ru.garnetix.common.core.TabContainer

/** The container of its tab of the bottom bar. */
class MoreContainer : TabContainer() {

    companion object {
        @JvmStatic
        fun newInstance(): MoreContainer = MoreContainer()
    }
}
