/*
 * Shows premium companies in a non-scrolling list with two kinds of taps, company taps and entry
 * taps, each sent to its own listener type. initCallbacks looks up the first CompanyClickListener
 * and the first EntryClickListener in events and hands both to the adapter, passing null when one
 * is absent. setModel only stores the list. The items reach the adapter in onBindView, which also
 * refreshes the count.
 */
package ru.garnetix.module.navigation.dashboard.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.entity.retrofit.response.CompanyShort
import ru.garnetix.legacy.listener.dashboard.CompanyClickListener
import ru.garnetix.legacy.listener.dashboard.EntryClickListener
import ru.garnetix.module.navigation.dashboard.adapter.VipAdapter

class VipWidget(
        context: Context
) : DashboardWidget<CompanyShort>(context) {

    private val adapter by lazy {
        VipAdapter()
    }

    /**
     * Replaced wholesale by setModel, and getCount reports its size.
     */
    private var companies: ArrayList<CompanyShort> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(R.layout.view_dashboard_vip, container, true)

    /**
     * Both lookups scan events at call time, so listeners registered later reach the adapter only
     * if initCallbacks runs again.
     */
    override fun initCallbacks() {
        adapter.setCompanyClick(getClickListener())
        adapter.setEntryClick(getEntryListener())
    }

    private fun getClickListener(): CompanyClickListener? {
        events.forEach {
            if (it is CompanyClickListener) {
                return it
            }
        }
        return null
    }

    private fun getEntryListener(): EntryClickListener? {
        events.forEach {
            if (it is EntryClickListener) {
                return it
            }
        }
        return null
    }

    override fun onBindView() {
        setupCount()

        val list = containerView?.findViewById<RecyclerView>(R.id.vips)

        list?.adapter = adapter
        list?.isNestedScrollingEnabled = false

        adapter.setItems(companies)
    }

    override fun setModel(list: ArrayList<CompanyShort>) {
        companies = list
    }

    override fun getTag() = javaClass.simpleName

    override fun getTitle(): String {
        return Garnetix.getStr(R.string.premium)
    }

    override fun getCount(): Int {
        return companies.size
    }
}
