/*
 * A ViewPager that posts itself a runnable, while running and attached, to advance one page and
 * post again. schedule always removes the pending post first, so starting twice or reattaching
 * never stacks two timers.
 */
package ru.garnetix.common.base.pager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** A ViewPager that turns to its next page every [INTERVAL] ms while its auto-scroll is on. */
class AutoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var running = false

    private val next: Runnable = Runnable {
        val count = adapter?.count ?: 0
        // With one page or none it only waits; the modulo wraps from the last page back to the
        // first.
        if (count > 1) currentItem = (currentItem + 1) % count
        schedule()
    }

    private fun schedule() {
        removeCallbacks(next)
        if (running && isAttachedToWindow) postDelayed(next, INTERVAL)
    }

    fun startAutoScroll() {
        running = true
        schedule()
    }

    fun stopAutoScroll() {
        running = false
        removeCallbacks(next)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        schedule()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    companion object {
        const val INTERVAL = 4000L
    }
}
