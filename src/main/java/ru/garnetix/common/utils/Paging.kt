/*
 * Adapts the base Paging class to a lambda: every onLoadMore call passes its limit and offset
 * unchanged to onLoad.
 */
package ru.garnetix.common.utils

/** [ru.garnetix.common.base.Paging] made with the page loader as a lambda. */
class Paging(private val onLoad: (limit: Int, offset: Int) -> Unit) : ru.garnetix.common.base.Paging() {
    override fun onLoadMore(limit: Int, offset: Int) = onLoad(limit, offset)
}
