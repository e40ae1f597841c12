/*
 * A full-screen label stays up while one prepayment request runs for the "url" argument. The
 * answer's paid flag decides which Callback method runs, and any error counts as unpaid. close
 * pops the back stack first and calls the callback only after that, so the callback acts on the
 * screen below.
 */
package ru.garnetix.module.multientry.prepayment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment

/**
 * The prepayment page. Payment is a billing service that can't be had: the page at [URL] is the
 * stand-in of stubs/server (BookingRoutes, GET /prepayment), which answers unpaid. The answer goes
 * to the [Callback] once the page has closed.
 */
class PaymentFragment : BaseAppFragment() {

    interface Callback {
        fun onSuccessPay()
        fun onFailurePay()
    }

    /** The page's answer. */
    class Answer(val paid: Boolean = false)

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * This is set only by newInstance and not kept in the arguments, so a fragment the system
     * recreates has no callback and reports nothing.
     */
    private var callback: Callback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(R.string.title_payment_button)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context.setCurrentTitle(R.string.title_payment_button)
        // A missing url is sent as an empty string.
        viewModel.safeApiCall({ viewModel.repository.apiPrepayment(arguments?.getString(URL) ?: "") },
            { close(it.data.paid) }, { close(false) })
    }

    private fun close(paid: Boolean) {
        parentFragmentManager.popBackStackImmediate()
        if (paid) callback?.onSuccessPay() else callback?.onFailurePay()
    }

    companion object {
        private const val URL = "url"

        fun newInstance(url: String, callback: Callback) = PaymentFragment().apply {
            arguments = Bundle().apply { putString(URL, url) }
            this.callback = callback
        }
    }
}
