/*
 * Adds a booking button to the premium company cards, which forwards the tapped company to the
 * entry listener.
 */
package ru.garnetix.module.navigation.dashboard.adapter

import android.view.View
import ru.garnetix.R
import ru.garnetix.common.entity.retrofit.response.CompanyShort
import ru.garnetix.legacy.listener.dashboard.EntryClickListener

/** The premium companies: each card also has a button to book with the company. */
class VipAdapter : CompanyShortAdapter() {

    private var entryClick: EntryClickListener? = null

    fun setEntryClick(listener: EntryClickListener?) {
        entryClick = listener
    }

    override fun bind(view: View, item: CompanyShort) {
        view.findViewById<View>(R.id.record_button).run {
            // The button shows only if a listener was set by bind time; one set later shows after
            // a rebind.
            visibility = if (entryClick != null) View.VISIBLE else View.GONE
            setOnClickListener { entryClick?.onEntryClick(item) }
        }
    }
}
