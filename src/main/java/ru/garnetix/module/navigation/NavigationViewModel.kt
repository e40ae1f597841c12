/*
 * Tracks which tab is current and drives the NavigationView. The fragment reports selections, and
 * this class records currentPage and tells the view which child to show. init shows the stored
 * page, redirected once to nav_more when the arguments carried "create_mode" true.
 */
package ru.garnetix.module.navigation

import android.os.Bundle
import ru.garnetix.R
import ru.garnetix.common.core.BaseViewModel
import ru.garnetix.common.entity.Badges
import ru.garnetix.migration.module.navigation.NavigationView
import ru.garnetix.migration.module.navigation.NavigationViewModelInterface

class NavigationViewModel : BaseViewModel<NavigationView>(), NavigationViewModelInterface {
    var needShowMessage: Boolean = false
    var currentPage: Int = R.id.nav_main

    override fun init() {
        // The flag is cleared after use, so a later init call shows the stored page again.
        if (needShowMessage) {
            currentPage = R.id.nav_more
            view.showSelectedTab(currentPage)
            needShowMessage = false
        } else {
            view.showSelectedTab(currentPage)
        }
    }

    override fun readArgs(arguments: Bundle) {
        needShowMessage = arguments.getBoolean("create_mode")
    }

    override fun changeFragment(pos: Int) {
        // True when the open tab is picked again, for example currentPage nav_main and pos
        // nav_main.
        val calledBefore = pos == currentPage
        currentPage = pos
        view.selectFragment(pos, calledBefore)
    }

    override fun reChangeFragment(pos: Int) {
        view.reSelectFragment(pos)
    }

    override fun onUpdateBadge(counter: Badges) {
        view.setupBadge(counter)
    }

    override fun readStartArgs(startArgs: Bundle?) {
        // The key is checked first because getInt returns 0 for a missing key, which would
        // overwrite the default page.
        if (startArgs != null && startArgs.containsKey("navigation_item"))
            currentPage = startArgs.getInt("navigation_item")
    }

    override fun onSelectOtherItem(position: Int) {
        // A position of 0 leaves currentPage unchanged, but the view is still told.
        if (position != 0) this.currentPage = position
        view.selectOtherItem(position)
    }

    companion object {
        const val USUAL_APP = "USUAL_APP"
        const val BRAND_SINGLE = "BRAND_SINGLE"
        const val BRAND_MULTI = "BRAND_MULTI"
    }

}
