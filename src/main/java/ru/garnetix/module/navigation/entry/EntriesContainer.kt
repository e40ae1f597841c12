package ru.garnetix.module.navigation.entry

import android.os.Bundle
import ru.garnetix.common.core.TabContainer

/** The container of its tab of the bottom bar. */
class EntriesContainer : TabContainer() {

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle): EntriesContainer = EntriesContainer().apply { arguments = args }
    }
}
