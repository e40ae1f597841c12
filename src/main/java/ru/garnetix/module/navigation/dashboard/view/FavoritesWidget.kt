/*
 * Lists the user's favorite companies in a non-scrolling list and keeps that list in step with
 * results coming back from another screen. setModel only stores the list. onBindView attaches the
 * shared adapter and pushes the items, while initCallbacks wires in the first CompanyClickListener
 * found in events, if there is one. onActivityResult edits the same list in place, so the list
 * that was passed to setModel changes too.
 */
package ru.garnetix.module.navigation.dashboard.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.retrofit.response.CompanyShort
import ru.garnetix.legacy.listener.dashboard.CompanyClickListener
import ru.garnetix.module.navigation.dashboard.adapter.FavoritesAdapter

class FavoritesWidget(
        context: Context
) : DashboardWidget<CompanyShort>(context) {

    private val adapter by lazy {
        FavoritesAdapter()
    }

    private var favorites: ArrayList<CompanyShort> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View =
            inflater.inflate(R.layout.view_dashboard_favorites, container, true)

    override fun initCallbacks() {
        getClickListener()?.let { adapter.setCompanyClick(it) }
    }

    private fun getClickListener(): CompanyClickListener? {
        events.forEach {
            if (it is CompanyClickListener) {
                return it
            }
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, data: Intent) {
        // Only request code 2222 is handled. For example, with favorites of ids 1 and 2, a
        // returned company with id 2 leaves only id 1, and a company with id 3 is appended as a
        // third entry. A missing extra adds nothing.
        if (requestCode == 2222) {
            val company: Company? = data.getParcelableExtra("beauty_shop")

            // Toggle the returned company in the favorites list
            val item = favorites.find { it.id == company?.id }

            if (item != null) {
                favorites.removeIf { it?.id == company?.id }
            } else if (company != null) {
                favorites.add(CompanyShort(company))
            }

            // Push the edited list and refresh the count, because neither updates on its own.
            adapter.setItems(favorites)
            setupCount()
        }
    }

    override fun onBindView() {
        setupCount()

        val list = containerView?.findViewById<RecyclerView>(R.id.favorites)

        list?.adapter = adapter
        list?.isNestedScrollingEnabled = false

        adapter.setItems(favorites)
    }

    override fun setModel(list: ArrayList<CompanyShort>) {
        favorites = list
    }

    override fun getTag() = javaClass.simpleName

    override fun getTitle(): String {
        return Garnetix.getStr(R.string.favorites)
    }

    override fun getCount(): Int {
        return favorites.size
    }
}
