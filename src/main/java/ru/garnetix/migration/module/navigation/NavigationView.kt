/*
 * The view side of the bottom navigation: it shows badge counters and selects or reselects tabs by
 * position.
 */
package ru.garnetix.migration.module.navigation

import ru.garnetix.common.entity.Badges

interface NavigationView {
    fun setupBadge(counter: Badges)
    fun selectOtherItem(pos: Int)
    fun selectFragment(pos: Int, calledBefore: Boolean)
    fun reSelectFragment(pos: Int)
    fun showSelectedTab(currentPage: Int)
}
