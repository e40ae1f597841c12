/*
 * Links a catalog row's segmented bar to its slideshow. When the bar reports a new page, the row's
 * autoScroll pager moves to that index; the old index is ignored.
 */
package ru.garnetix.module.navigation.catalog.list.adapter

import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import ru.garnetix.common.base.pager.progress.SegmentedProgressBar
import ru.garnetix.common.entity.catalog.CatalogCompany
import ru.garnetix.databinding.ListItemCatalogBinding

/** A tap on a segment of a catalog row's slideshow turns the slideshow to that page. */
class CompanyProgressBarListener(
    private val holder: AdapterDelegateViewBindingViewHolder<CatalogCompany, ListItemCatalogBinding>
) : SegmentedProgressBar.SegmentedProgressBarListener {

    override fun onPage(oldPageIndex: Int, newPageIndex: Int) {
        holder.binding.autoScroll.currentItem = newPageIndex
    }
}
