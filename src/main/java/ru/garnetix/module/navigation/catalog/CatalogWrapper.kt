/*
 * Hosts the catalog list inside its tab. The list is placed only on first creation; after a
 * restore, the fragment manager brings back the one already there.
 */
package ru.garnetix.module.navigation.catalog

import android.os.Bundle
import ru.garnetix.common.core.TabContainer
import ru.garnetix.module.navigation.catalog.list.CatalogFragment

/** The container of its tab of the bottom bar: the catalog. */
class CatalogWrapper : TabContainer() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) replaceFragmentWithoutStack(CatalogFragment.newInstance())
    }

    companion object {
        @JvmStatic
        fun newInstance(): CatalogWrapper = CatalogWrapper()
    }
}
