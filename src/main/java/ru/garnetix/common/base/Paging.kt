/*
 * Tracks the offset, an in-flight flag and whether more pages exist, and ties them to a list's
 * scrolling. Every onLoadMore must end in updateState; otherwise loading stays set and no later
 * page is asked for.
 */
package ru.garnetix.common.base

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Loads a list page by page: [onLoadMore] asks for [limit] items from [offset]; the answer's size
 * goes to [updateState]. A page shorter than [limit] is the last one.
 */
abstract class Paging {

    var limit = 20
    var offset = 0
        private set
    private var loading = false
    private var hasMore = true

    abstract fun onLoadMore(limit: Int, offset: Int)

    /** Asks for the next page, unless one is on its way or the last one came. */
    fun load() {
        if (loading || !hasMore) return
        loading = true
        onLoadMore(limit, offset)
    }

    fun updateState(receivedCount: Int) {
        loading = false
        offset += receivedCount
        // Example: with limit 20, answers of 20 and then 7 leave offset 27 and no more pages; an
        // empty answer also ends the list.
        hasMore = receivedCount >= limit
    }

    fun reset() {
        // reset leaves the shown items as they are; the next load asks from offset 0.
        offset = 0
        loading = false
        hasMore = true
    }

    /** Loads the first page now (if none is loaded) and the next ones as the list nears its end. */
    fun bindRecyclerView(recyclerView: RecyclerView?) {
        recyclerView ?: return
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                val manager = view.layoutManager as? LinearLayoutManager ?: return
                // A load starts when one of the last three rows shows, e.g. row 17 of 20.
                if (manager.findLastVisibleItemPosition() >= manager.itemCount - 3) load()
            }
        })
        // An offset above 0 means pages are already loaded, so nothing is asked for at once.
        if (offset == 0) load()
    }
}
