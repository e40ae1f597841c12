/*
 * Shows one service of a company as lines in a shared list layout, with the icon passed in above
 * them. load fetches the company's booking info, finds the service by its id, and shows an error
 * view if the id is not among the services. The found service is kept in a field, so a recreated
 * view is filled from it without another request. show fills the picture and the lines; it sets
 * the title only when the page is resumed, and otherwise onResume sets it.
 */
package ru.garnetix.module.service

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import ru.garnetix.R
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Icon
import ru.garnetix.common.entity.Service
import ru.garnetix.module.company.addLine

/** A service of a company: its icon, name, price, duration and description. */
class ServiceDescriptionFragment : BaseAppFragment(), ErrorView.ErrorListener {

    companion object {
        @JvmStatic
        fun newInstance(company: Company?, currency: String?, serviceId: Int, icon: Icon?) = ServiceDescriptionFragment().apply {
            // load and show read these arguments back under the same keys, so the keys must stay
            // in step.
            arguments = Bundle().apply {
                putParcelable("beauty_shop", company)
                putString("currency", currency)
                putInt("service_id", serviceId)
                putParcelable("icon", icon)
            }
        }
    }

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private var service: Service? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_company_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (service == null) load() else show()
    }

    override fun onResume() {
        super.onResume()
        // Before loading ends the service is null, and the title is set to an empty string.
        context.setCurrentTitle(service?.name ?: "")
    }

    /** The company's services, as the booking has them. */
    private fun load() {
        val company = arguments?.getParcelableExtra("beauty_shop", Company::class.java)
        showProgressBar()
        // A company missing from the arguments leads to a request for id 0.
        viewModel.safeApiCall({ viewModel.repository.apiBookingInfo(company?.id ?: 0, 0) }, { response ->
            hideProgressBar()
            // getInt gives 0 when the key is missing, and comparing it to an Int id finds the
            // first service that matches.
            service = response.data.services.find { it.id == arguments?.getInt("service_id") }
            // The labelled return makes the error view the lambda's result and skips show.
            if (service == null) return@safeApiCall showErrorView(getString(R.string.company_service_not_found))
            hideErrorView()
            show()
        }, { viewModel.onGlobalError(it) })
    }

    override fun onReloadView() = load()

    private fun show() {
        val page = view ?: return
        val service = service ?: return
        // If the answer comes before onResume, onResume sets the title itself, so the title is set
        // here only on a page that is already resumed.
        if (isResumed) context.setCurrentTitle(service.name)
        // The picture view becomes visible only when an icon with a link was passed; otherwise it
        // keeps its state from the layout.
        arguments?.getParcelableExtra("icon", Icon::class.java)?.link?.let { link ->
            page.findViewById<ImageView>(R.id.list_picture).apply {
                visibility = View.VISIBLE
                // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
                Glide.with(this@ServiceDescriptionFragment).load(link).into(this)
            }
        }
        page.findViewById<LinearLayout>(R.id.list_content).apply {
            // Clearing first keeps the lines from doubling when show runs again, for example after
            // a reload.
            removeAllViews()
            addLine(service.name, R.dimen.text_size_24sp)
            addLine(service.getPrice(), R.dimen.text_size_20sp)
            addLine(getString(R.string.company_service_time, service.getTimeString()))
            addLine(service.description)
        }
    }
}
