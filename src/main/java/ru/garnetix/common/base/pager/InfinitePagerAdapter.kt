/*
 * Wraps another adapter and reports Int.MAX_VALUE pages, mapping each position back with % so the
 * pager can keep turning forward.
 */
package ru.garnetix.common.base.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** Shows the pages of [inner] round and round: page n is its page n % count. */
class InfinitePagerAdapter(private val inner: PagerAdapter) : PagerAdapter() {

    /**
     * With one page or none the real count is kept, so a single page does not scroll round.
     */
    override fun getCount(): Int = if (inner.count > 1) Int.MAX_VALUE else inner.count

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        inner.instantiateItem(container, position % inner.count)

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) =
        inner.destroyItem(container, position % inner.count, item)

    override fun isViewFromObject(view: View, item: Any): Boolean = inner.isViewFromObject(view, item)
}
