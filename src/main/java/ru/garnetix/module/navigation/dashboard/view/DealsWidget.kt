/*
 * Shows a horizontally paged strip of deals on the dashboard and reports taps to the registered
 * event listeners. setModel stores the deals and calls invalidate. onBindView then builds a fresh
 * pager adapter, sets up the "more" button and hands the deals to the adapter. Item and book taps
 * carry a page position that is looked up in the current deals list. setGlobal must be called
 * before binding, because the flag is read when the adapter is built and when the button is shown.
 */
package ru.garnetix.module.navigation.dashboard.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.entity.Deal
import ru.garnetix.legacy.listener.SimpleItemClickListener
import ru.garnetix.legacy.listener.company.ItemClickListener
import ru.garnetix.legacy.listener.company.MoreClickListener
import ru.garnetix.module.navigation.deal.adapter.DiscountPagerAdapter
import ru.garnetix.module.navigation.deal.adapter.DiscountsAdapter

class DealsWidget(
        context: Context
) : DashboardWidget<Deal>(context), View.OnClickListener {

    /**
     * setModel swaps in the caller's list by reference, and the click lambdas read this property
     * at tap time, so they index whatever list is current then.
     */
    private var discounts = arrayListOf<Deal>()
    private var discountAdapter: PagerAdapter? = null

    private var global = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(R.layout.view_company_discounts, container, true)

    override fun initCallbacks() {

    }

    private fun setupViewPager(view: View) {
        val discountsPager = view.findViewById<ViewPager>(R.id.discounts_pager)

        // Each tap goes to every listener in events that is an ItemClickListener, and other
        // listener types are skipped.
        discountAdapter = DiscountPagerAdapter({ position ->
            events.forEach {
                when(it) {

                    is ItemClickListener -> it.onItemClicked(discounts[position].id, tag)

                }
            }
        }, { position ->
            events.forEach {
                when(it) {

                    is ItemClickListener -> it.onBookClick(discounts[position])

                }
            }
        }, global)
        discountsPager.adapter = discountAdapter
        // Keeps two pages on each side of the current one alive. With clipping turned off below,
        // neighbouring pages stay visible beyond the pager's padding.
        discountsPager.offscreenPageLimit = 2
        discountsPager.pageMargin = Garnetix.getDimen(R.dimen.margin_8dp)
        discountsPager.clipToPadding = false
        discountsPager.clipChildren = false

    }

    override fun onBindView() {
        containerView.run {
            setupViewPager(this)

            findViewById<View>(R.id.more_button).visibility = if (discounts.count() < count) View.VISIBLE else View.GONE

            setupCount()
            // This runs after the count check, so a global widget always shows the button.
            if (global) {
                findViewById<View>(R.id.more_button).visibility = View.VISIBLE
            }

            findViewById<View>(R.id.more_button).setOnClickListener(this@DealsWidget)

            (discountAdapter as DiscountsAdapter?)?.setDiscounts(discounts)
        }
    }

    override fun onClick(view: View) {
        events.forEach {
            when(it) {

                is MoreClickListener -> it.onMoreClick(tag)

            }
        }
    }

    override fun setModel(array: ArrayList<Deal>) {
        discounts = array
        invalidate()
    }

    override fun getTitle(): String {
        return Garnetix.getStr(R.string.discounts)
    }

    override fun getCount(): Int {
        return count
    }

    override fun getTag() = "DealsWidget"

    private fun createItemClick(): SimpleItemClickListener = SimpleItemClickListener { _, _ -> }

    fun setGlobal() {
        this.global = true
    }

}
