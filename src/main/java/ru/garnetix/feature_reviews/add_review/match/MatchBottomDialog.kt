/*
 * A bottom dialog that shows a Compose match screen for a worker and a list of services, driven by
 * MatchViewModel. The arguments set in newInstance are read in onCreate and sent to the view model
 * as an InitParameters intent, and each state emission then redraws the Compose view. The close
 * action sends a Close intent. The continue action repackages the arguments with the chosen values
 * and passes them on as a signal before dismissing.
 */
package ru.garnetix.feature_reviews.add_review.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.garnetix.common.base.getParcelableArrayListExtra
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.Service
import ru.garnetix.feature_reviews.add_review.match.composables.MatchView
import ru.garnetix.feature_reviews.add_review.match.mvi.MatchIntent
import ru.garnetix.feature_reviews.databinding.DialogMatchBinding

class MatchBottomDialog: BaseBottomDialog() {

    override val viewModel by lazy { ViewModelProvider(this).get(MatchViewModel::class.java) }

    override var isToolbar = false

    override val title: String = ""

    private var binding: DialogMatchBinding? = null

    companion object {
        /**
         * The keys written here must match those read in onCreate and in onContinueClick:
         * "master_id", "services", "beauty_shop" and "type". This dialog does not use the company
         * or the type itself; it only carries them through to the continue bundle.
         */
        fun newInstance(workerId: Int, services: ArrayList<Service>? = null, company: Company?, type: String? = null): MatchBottomDialog {
            val args = Bundle()
            args.putParcelable("beauty_shop", company)
            args.putInt("master_id", workerId)
            args.putParcelableArrayList("services", services)
            args.putString("type", type)

            val fragment = MatchBottomDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt returns 0 for a missing key, and the elvis operator gives 0 when there are
        // no arguments, so workerId is 0 in both cases.
        val workerId = arguments?.getInt("master_id") ?: 0
        val services = arguments?.getParcelableArrayListExtra("services", Service::class.java)
        // Without a services list no InitParameters intent is sent, so the view model keeps its
        // initial MatchState.
        if (services != null) {
            sendIntent(MatchIntent.InitParameters(
                workerId = workerId,
                services = services
            ))
        }

        setDisableScrollView(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogMatchBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // setContent runs on every state emission and replaces the Compose content with a
        // MatchView built from the latest state.
        viewModel.state.observe(viewLifecycleOwner, { state ->
            binding?.composeMatch?.setContent {
                MatchView(
                    state = state,
                    onClose = {
                        sendIntent(MatchIntent.Close)
                    },
                    onContinueClick = { workerId, services ->
                        val bundle = Bundle().apply {
                            // This bundle uses the same keys as newInstance. The worker id and
                            // services come from the view's callback, and the company and type are
                            // copied from this dialog's own arguments.
                            putInt("master_id", workerId)
                            putParcelable("beauty_shop", arguments?.getParcelableExtra("beauty_shop", Company::class.java))
                            putString("type", arguments?.getString("type"))
                            putParcelableArrayList("services", services)
                        }
                        context.onSignalReceived("RETRY_ENTRY_SIGNAL", bundle)
                        dismiss()
                    }
                )
            }
        })

    }

    /**
     * The code argument is ignored, so every close request simply dismisses the dialog.
     */
    override fun closeDialog(code: Int) {
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * The send runs in a coroutine because send on the view model's intent is called from a
     * coroutine. Because it runs in lifecycleScope, a pending send is cancelled when the
     * fragment's lifecycle is destroyed.
     */
    fun sendIntent(intent: MatchIntent) {
        lifecycleScope.launch {
            viewModel.intent.send(intent)
        }
    }
}
