/*
 * Shows one specialist of a company: their picture, name, position and the services they do. load
 * fetches the company's booking info, finds the worker by id, and keeps only the services whose
 * ids appear in that worker's list. If the worker is not found, an error view is shown. The worker
 * and services are kept in fields, so a recreated view is filled from them without another
 * request. show sets the title only when the page is resumed; otherwise onResume does it.
 */
package ru.garnetix.module.worker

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
import ru.garnetix.common.entity.Service
import ru.garnetix.common.entity.Worker
import ru.garnetix.module.company.addLine

/** A specialist of a company: their picture, name and position, and the services they do. */
class WorkerContainer : BaseAppFragment(), ErrorView.ErrorListener {

    companion object {
        @JvmStatic
        fun newInstance(company: Company?, workerId: Int) = WorkerContainer().apply {
            arguments = Bundle().apply {
                putParcelable("beauty_shop", company)
                // load reads these values back under the same beauty_shop and master_id keys.
                putInt("master_id", workerId)
            }
        }
    }

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private var worker: Worker? = null
    private var services: List<Service> = listOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_company_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (worker == null) load() else show()
    }

    override fun onResume() {
        super.onResume()
        // Before loading ends the worker is null, and the title is set to an empty string.
        context.setCurrentTitle(worker?.username ?: "")
    }

    /** The company's specialists and services, as the booking has them. */
    private fun load() {
        val company = arguments?.getParcelableExtra("beauty_shop", Company::class.java)
        showProgressBar()
        // A company missing from the arguments leads to a request for id 0.
        viewModel.safeApiCall({ viewModel.repository.apiBookingInfo(company?.id ?: 0, 0) }, { response ->
            hideProgressBar()
            worker = response.data.workers.find { it.id == arguments?.getInt("master_id") }
            // The labelled return shows the error view and leaves services and the page unchanged.
            if (worker == null) return@safeApiCall showErrorView(getString(R.string.company_worker_not_found))
            hideErrorView()
            // Services keep the booking's order. A worker whose services list is null gets none,
            // because the check needs an exact true.
            services = response.data.services.filter { worker?.services?.contains(it.id) == true }
            show()
        }, { viewModel.onGlobalError(it) })
    }

    override fun onReloadView() = load()

    private fun show() {
        val page = view ?: return
        // If the answer comes before onResume, onResume sets the title, so it is set here only
        // when the page is already resumed.
        if (isResumed) context.setCurrentTitle(worker?.username)
        page.findViewById<ImageView>(R.id.list_picture).apply {
            visibility = View.VISIBLE
            // The picture view is made visible even when the worker has no image; Glide is bound
            // to this fragment's lifecycle.
            Glide.with(this@WorkerContainer).load(worker?.image).into(this)
        }
        page.findViewById<LinearLayout>(R.id.list_content).apply {
            // Clearing first keeps the lines from doubling when show runs again, for example after
            // a reload.
            removeAllViews()
            addLine(worker?.username, R.dimen.text_size_24sp)
            addLine(worker?.position)
            addLine(getString(R.string.company_worker_services), R.dimen.text_size_20sp)
            // Each service line is the name, two spaces, the price, a comma and the duration.
            services.forEach { addLine("${it.name}  ${it.getPrice()}, ${it.getTimeString()}") }
        }
    }
}
