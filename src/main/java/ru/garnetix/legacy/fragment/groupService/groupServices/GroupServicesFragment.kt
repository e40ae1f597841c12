/*
 * Loads the group services of the company in the arguments and lists each one as a tappable name,
 * with a line under it for price, duration and description. A tap pushes the sessions screen for
 * that service into the same container. The loaded list is kept in a field, so a rebuilt view is
 * redrawn without a request. An empty or missing list shows one placeholder line.
 */
package ru.garnetix.legacy.fragment.groupService.groupServices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Service
import ru.garnetix.legacy.fragment.groupService.entryTime.GroupServiceEntryTimeFragment
import ru.garnetix.module.company.addLine

/** The group services of a company; one opens its sessions. */
class GroupServicesFragment : BaseAppFragment(), ErrorView.ErrorListener {

    companion object {
        @JvmStatic
        fun newInstance(company: Company) = GroupServicesFragment().apply {
            arguments = Bundle().apply { putParcelable("beauty_shop", company) }
        }
    }

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * Read from the arguments on every access; with no company, load asks for id 0.
     */
    private val company get() = arguments?.getParcelableExtra("beauty_shop", Company::class.java)
    private var services: List<Service>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_company_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (services == null) load() else show()
    }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.company_group_services)
    }

    /**
     * Success clears an earlier error view; failures go to the global handler, and onReloadView
     * retries through here.
     */
    private fun load() {
        showProgressBar()
        viewModel.safeApiCall({ viewModel.repository.apiLoadGroupServices(company?.id ?: 0) }, {
            hideProgressBar()
            hideErrorView()
            services = it.data
            show()
        }, { viewModel.onGlobalError(it) })
    }

    override fun onReloadView() = load()

    private fun show() {
        view?.findViewById<LinearLayout>(R.id.list_content)?.apply {
            removeAllViews()
            // Null and empty both show the placeholder; forEach then does nothing in either case.
            if (services.isNullOrEmpty()) addLine(getString(R.string.company_group_services_empty))
            services?.forEach { service ->
                addLine(service.name, R.dimen.text_size_20sp) {
                    // The service id is passed as a string because the sessions screen keeps it as
                    // one.
                    this@GroupServicesFragment.parent?.replaceFragment(GroupServiceEntryTimeFragment.newInstance(company, service.id.toString()))
                }
                // trim drops the trailing newline when there is no description, so no empty line
                // hangs under the price.
                addLine("${service.getPrice()}, ${service.getTimeString()}\n${service.description ?: ""}".trim())
            }
        }
    }
}
