/*
 * Drives the navigation: it reads start and saved arguments, switches or reselects tabs by
 * position, and passes on badge counts.
 */
package ru.garnetix.migration.module.navigation

import android.os.Bundle
import ru.garnetix.common.entity.Badges

interface NavigationViewModelInterface {
    fun init()
    fun readArgs(arguments: Bundle)
    fun changeFragment(pos: Int)
    fun reChangeFragment(pos: Int)
    fun onUpdateBadge(counter: Badges)
    fun readStartArgs(startArgs: Bundle?)
    fun onSelectOtherItem(position: Int)
}
