/*
 * Holds one bottom-bar tab. It inflates the fragment_container layout that the tab's screens are
 * shown in, and its only logic of its own is the reselect code.
 */
package ru.garnetix.common.core

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.base.BlankViewModel

/**
 * The container of a bottom-bar tab: the tab's screens are shown in it, and reselecting the tab
 * (code 1237) returns to its first screen.
 */
abstract class TabContainer : BaseAppFragment() {

    /**
     * BlankViewModel fills the abstract slot. It is scoped to this fragment and created on first
     * read, which happens in onCreate.
     */
    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_container, container, false)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other code goes to BaseAppFragment, which passes it on to the child screens.
        @Suppress("DEPRECATION")
        if (requestCode == 1237) popToRoot() else super.onActivityResult(requestCode, resultCode, data)
    }
}
