/*
 * Hosts the appointments tab and puts EntriesFragment in it as its root screen.
 */
package ru.garnetix.module.navigation.entry

import android.os.Bundle
import ru.garnetix.common.core.TabContainer

/** The container of its tab of the bottom bar: the user's appointments. */
class EntriesContainer : TabContainer() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // child, and adding another would stack a duplicate.
        if (savedInstanceState == null) replaceFragmentWithoutStack(EntriesFragment.newInstance())
    }

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): EntriesContainer = EntriesContainer().apply { arguments = args }
    }
}
