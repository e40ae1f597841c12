/*
 * Supplies pager pages for a row of pictures. setItems swaps the whole list, and each page is a
 * bare ImageView that Glide fills from its link. The ImageView itself serves as the page key, so
 * creation adds it to the container and destruction removes that same view.
 */
package ru.garnetix.module.navigation.catalog

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide

/** The pages of a slideshow, one picture each; a tap on one calls [click] with its index and link. */
class BackgroundsAdapter(private val click: (Int, String?) -> Unit) : PagerAdapter() {

    private var items: List<String?> = emptyList()

    fun setItems(items: List<String?>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        ImageView(container.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The link is read from the current list at tap time, not when the page was made.
            setOnClickListener { click(position, items[position]) }
            Glide.with(this).load(items[position]).into(this)
            container.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
