package ru.garnetix.module.navigation.catalog

import ru.garnetix.common.core.TabContainer

/** The container of its tab of the bottom bar. */
class CatalogWrapper : TabContainer() {

    companion object {
        @JvmStatic
        fun newInstance(): CatalogWrapper = CatalogWrapper()
    }
}
