/*
 * Shows newly added companies in a non-scrolling list inside the dashboard. setModel only replaces
 * the stored list without redrawing, so new data appears at the next onBindView, which attaches
 * the adapter and pushes the items. Taps go to the first CompanyClickListener in events.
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
import ru.garnetix.module.navigation.dashboard.adapter.NewCompaniesAdapter

class NewCompaniesWidget(
        context: Context
) : DashboardWidget<CompanyShort>(context) {

    private val adapter by lazy {
        NewCompaniesAdapter()
    }

    private var companies = arrayListOf<CompanyShort>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(R.layout.view_dashboard_new_companies, container, true)

    override fun initCallbacks() {
        // Passes null to the adapter when no CompanyClickListener is registered.
        adapter.setCompanyClick(getClickListener())
    }

    override fun onBindView() {
        setupCount()

        val list = containerView?.findViewById<RecyclerView>(R.id.new_companies)

        list?.adapter = adapter
        list?.isNestedScrollingEnabled = false

        adapter.setItems(companies)
    }

    /**
     * Returns the first match in the iteration order of events, and any later matches are ignored.
     */
    private fun getClickListener(): CompanyClickListener? {
        events.forEach {
            if (it is CompanyClickListener) {
                return it
            }
        }
        return null
    }

    override fun setModel(list: ArrayList<CompanyShort>) {
        companies = list
    }

    override fun getTag() = javaClass.simpleName

    override fun getTitle(): String {
        return Garnetix.getStr(R.string.new_companies)
    }

    override fun getCount(): Int {
        return companies.size
    }
}
