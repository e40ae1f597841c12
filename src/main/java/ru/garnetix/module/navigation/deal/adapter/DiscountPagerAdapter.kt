/*
 * Shows the same deal cards as pages of a ViewPager, each page a freshly inflated view filled by
 * bindDeal. The page view itself is the key object: instantiateItem adds it and returns it,
 * isViewFromObject matches by identity, and destroyItem removes it. Every update goes through
 * notifyDataSetChanged. getItemPosition answers POSITION_NONE, so the pager drops and rebuilds all
 * live pages rather than keeping stale ones.
 */
package ru.garnetix.module.navigation.deal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import ru.garnetix.R
import ru.garnetix.common.entity.Deal

/**
 * The deals as pages of cards: a tap opens one ([onClick]), its button books it ([onBook]).
 * [global]: the deals of all companies, so each card names its company.
 */
class DiscountPagerAdapter(
    private val onClick: (Int) -> Unit,
    private val onBook: (Int) -> Unit,
    private val global: Boolean
) : PagerAdapter(), DiscountsAdapter {

    private val items = arrayListOf<Deal>()

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        LayoutInflater.from(container.context).inflate(R.layout.list_item_discount, container, false).apply {
            bindDeal(this, items[position], global)
            // The position is captured when the page is made; it stays right because every data
            // change rebuilds all pages.
            setOnClickListener { onClick(position) }
            findViewById<View>(R.id.record_button).setOnClickListener { onBook(position) }
            container.addView(this)
        }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun getItemPosition(item: Any): Int = POSITION_NONE

    override fun setDiscounts(discounts: ArrayList<Deal>) {
        items.clear()
        items.addAll(discounts)
        notifyDataSetChanged()
    }

    override fun addDiscounts(discounts: List<Deal>) {
        items.addAll(discounts)
        notifyDataSetChanged()
    }
}
