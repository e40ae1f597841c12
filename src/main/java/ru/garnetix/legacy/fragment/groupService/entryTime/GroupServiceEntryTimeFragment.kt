/*
 * Loads the sessions of one group service by the id in its arguments and lists them as lines: the
 * service name, its price and duration, its description, then each session's date and places. Free
 * sessions the user has not booked can be tapped: the tap checks sign-in, books the session on the
 * server and reloads the list. The loaded sessions stay in a field, so a view rebuilt from the
 * back stack is redrawn without a new request. The title follows the service name once it is
 * loaded.
 */
package ru.garnetix.legacy.fragment.groupService.entryTime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.ErrorView
import ru.garnetix.common.base.MainInterface
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.GroupSessions
import ru.garnetix.module.company.addLine
import java.text.SimpleDateFormat
import java.util.Locale

/** The sessions of a company's group service, to book one. */
class GroupServiceEntryTimeFragment : BaseAppFragment(), ErrorView.ErrorListener {

    companion object {
        fun newInstance(company: Company?, serviceId: String): GroupServiceEntryTimeFragment =
            GroupServiceEntryTimeFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("beauty_shop", company)
                    putString("service_id", serviceId)
                }
            }
    }

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * A missing id becomes an empty string, which is still what the requests send.
     */
    private val serviceId get() = arguments?.getString("service_id") ?: ""
    private var sessions: GroupSessions? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_company_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The field outlives the view, so only a view that has no data yet starts a request.
        if (sessions == null) load() else show()
    }

    override fun onResume() {
        super.onResume()
        // Before the first load there is no service, so the title stays empty until show sets it.
        context.setCurrentTitle(sessions?.service?.name ?: "")
    }

    private fun load() {
        showProgressBar()
        // Success clears any error view an earlier failure left; failures go to the global
        // handler, and onReloadView retries through this same method.
        viewModel.safeApiCall({ viewModel.repository.apiLoadGroupSessions(serviceId) }, {
            hideProgressBar()
            hideErrorView()
            sessions = it.data
            show()
        }, { viewModel.onGlobalError(it) })
    }

    override fun onReloadView() = load()

    private fun show() {
        val sessions = sessions ?: return
        // Only a resumed fragment sets the title here; otherwise onResume takes the name from the
        // field.
        if (isResumed) context.setCurrentTitle(sessions.service?.name)
        view?.findViewById<LinearLayout>(R.id.list_content)?.apply {
            // Clearing first lets show run again after every load or view rebuild without doubling
            // the lines.
            removeAllViews()
            addLine(sessions.service?.name, R.dimen.text_size_24sp)
            addLine("${sessions.service?.getPrice()}, ${sessions.service?.getTimeString()}")
            sessions.service?.description?.let { addLine(it) }
            if (sessions.sessions.isEmpty()) addLine(getString(R.string.company_group_no_sessions))
            // Each session's label gets free places, then total places, in either the booked or
            // the places string: 3 free of 10 passes 3 and 10 in that order to both.
            sessions.sessions.forEach { session ->
                val places = getString(if (session.booked) R.string.company_group_you_are_in else R.string.company_group_places)
                    .format(session.free, session.places)
                // A session with a free place, that the user is not in yet, is booked by a tap.
                val book = if (session.booked || session.free <= 0) null else ({ book(session) })
                // The date comes first, with the places on the next line; book is null for booked
                // or full sessions.
                addLine("${date(session.timeBegin)}\n$places", R.dimen.text_size_18sp, book)
            }
        }
    }

    private fun book(session: GroupSessions.Session) {
        // When checkAuth returns false, booking stops before the progress bar or any request.
        if (!(context as MainInterface).checkAuth(childFragmentManager)) return
        showProgressBar()
        // The session is named by its start time string, exactly as the server sent it.
        viewModel.safeApiCall({ viewModel.repository.apiBookGroupSession(serviceId, session.timeBegin) }, {
            hideProgressBar()
            showMessage(getString(R.string.company_group_booked, date(session.timeBegin)))
            // The list is reloaded after success, so the session is redrawn from the server's new
            // state.
            load()
        }, {
            hideProgressBar()
            // Unlike loading, a booking failure hides the progress bar and goes to onError.
            viewModel.onError(it)
        })
    }

    /** "2025-05-12 09:00:00" as "Mon, 12 May, 09:00". */
    private fun date(time: String): String {
        // Parsing uses Locale.US so the numeric pattern reads the same everywhere; only the output
        // uses the device locale for day and month names.
        val parsed = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time) ?: return time
        return SimpleDateFormat("EEE, d MMM, HH:mm", Locale.getDefault()).format(parsed)
    }
}
