/*
 * The more screen goes in as the root without a back stack entry, and only on first creation;
 * after recreation the fragment manager restores the screens itself, and adding it again would
 * stack a second copy.
 */
package ru.garnetix.migration.module.navigation.more.container

import android.os.Bundle
import ru.garnetix.common.core.TabContainer
import ru.garnetix.migration.module.navigation.more.MoreFragment

/** The container of its tab of the bottom bar: the more screen, and the screens it opens. */
class MoreContainer : TabContainer() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) replaceFragmentWithoutStack(MoreFragment())
    }

    companion object {
        @JvmStatic
        fun newInstance(): MoreContainer = MoreContainer()
    }
}
