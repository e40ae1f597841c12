package ru.garnetix.module.navigation.deal

import ru.garnetix.common.core.TabContainer

/** The container of its tab of the bottom bar. */
class DealsWrapper : TabContainer() {

    companion object {
        @JvmStatic
        fun newInstance(): DealsWrapper = DealsWrapper()
    }
}
