/*
 * Hosts the deals list inside its tab for the company id in the bsID argument, or for 0 when there
 * are no arguments or no such key. The list is placed only on first creation.
 */
package ru.garnetix.module.navigation.deal

import android.os.Bundle
import ru.garnetix.common.core.TabContainer

/** The container of its tab of the bottom bar: the deals (of the company in "bsID", 0 for all). */
class DealsWrapper : TabContainer() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) replaceFragmentWithoutStack(DealsFragment.newInstance(arguments?.getInt("bsID") ?: 0))
    }

    companion object {
        @JvmStatic
        fun newInstance(): DealsWrapper = DealsWrapper()
    }
}
