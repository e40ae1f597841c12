/*
 * Hosts the dashboard inside its tab. The dashboard is placed only on first creation; after a
 * restore, the fragment manager brings back the one already there.
 */
package ru.garnetix.module.navigation.dashboard

import android.os.Bundle
import ru.garnetix.common.core.TabContainer

/** The container of its tab of the bottom bar: the dashboard. */
class DashboardContainer : TabContainer() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) replaceFragmentWithoutStack(DashboardFragment.newInstance())
    }

    companion object {
        @JvmStatic
        fun newInstance(): DashboardContainer = DashboardContainer()
    }
}
