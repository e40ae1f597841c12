/*
 * Loads the catalog companies for the repository's current city in pages and appends each page to
 * one list, which the delegation adapter shows directly. Paging calls query with a limit and
 * offset, and query adds the rows and reports the page size back to paging. A reload resets paging
 * and starts over.
 */
package ru.garnetix.module.navigation.catalog.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.Paging
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.catalog.CatalogCompany
import ru.garnetix.databinding.ListItemCatalogBinding
import ru.garnetix.migration.module.navigation.catalog.CompanyClickListener
import ru.garnetix.module.company.CompanyContainer
import ru.garnetix.module.navigation.catalog.list.adapter.CompanyDelegateBinder

/** The catalog tab's screen: the companies of the chosen city, page by page; a tap opens the company. */
class CatalogFragment : BaseAppFragment(), ErrorView.ErrorListener, CompanyClickListener {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * This same list is the adapter's items, so adding here and notifying the range is all it
     * takes to show new rows.
     */
    private val companies = arrayListOf<Any>()
    private val adapter = ListDelegationAdapter<List<Any>>(
        adapterDelegateViewBinding<CatalogCompany, Any, ListItemCatalogBinding>({ inflater, parent ->
            ListItemCatalogBinding.inflate(inflater, parent, false)
        }) {
            // The fragment is handed to each row binder as its company click listener.
            bind(CompanyDelegateBinder(this, this@CatalogFragment))
        }
    ).apply { items = companies }

    private val paging = object : Paging() {
        override fun onLoadMore(limit: Int, offset: Int) = query(limit, offset)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(requireContext())
        list.adapter = adapter
        paging.bindRecyclerView(list)
        return FrameLayout(requireContext()).apply { addView(list) }
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(Garnetix.getStr(R.string.nav_catalog))
        setNavigationIcon(null)
    }

    private fun query(limit: Int, offset: Int) {
        // The progress bar shows only while the list is empty, that is, for the first page; later
        // pages load while the rows stay visible.
        if (companies.isEmpty()) showProgressBar()
        viewModel.executeQuery(viewModel.repository.apiLoadCatalog(viewModel.repository.city.id, limit, offset), { response ->
            hideProgressBar()
            if (response.isError) {
                // The error handler is told whether any rows are on screen yet.
                viewModel.onPagingError(response.error, companies.isEmpty())
            } else {
                hideErrorView()
                // The new rows are inserted as a range after the old end: with 20 rows and a page
                // of 10, rows 20 to 29 are inserted.
                val start = companies.size
                companies.addAll(response.data)
                adapter.notifyItemRangeInserted(start, response.data.size)
                paging.updateState(response.data.size)
            }
        }, { viewModel.onPagingError(it, companies.isEmpty()) })
    }

    override fun onReloadView() {
        paging.reset()
        paging.load()
    }

    override fun onCompanyClicked(id: Int, name: String?) {
        // The company opens in the tab's container, in place of this screen.
        parent?.replaceFragment(CompanyContainer.newInstance(id, name))
    }

    companion object {
        fun newInstance() = CatalogFragment()
    }
}
