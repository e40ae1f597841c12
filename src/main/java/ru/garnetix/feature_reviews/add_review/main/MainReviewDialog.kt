/*
 * Shows a bottom dialog that takes the user through rating a list of visits, or shows an empty
 * view when there are none. onCreate reads the arguments built by newInstance and forwards them as
 * an InitParameters intent. From then on, each user action and each "SAVE_REVIEW_SIGNAL" result
 * becomes a MainReviewIntent sent to the view model. The view model's state is observed for the
 * view's lifetime, and each emission rebuilds the Compose content.
 */
package ru.garnetix.feature_reviews.add_review.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.garnetix.common.base.getParcelableArrayListExtra
import ru.garnetix.common.base.setTint
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.main.composables.EmptyReviewView
import ru.garnetix.feature_reviews.add_review.main.composables.MainReview
import ru.garnetix.feature_reviews.add_review.main.mvi.MainReviewIntent
import ru.garnetix.feature_reviews.databinding.DialogMainReviewBinding

class MainReviewDialog : BaseBottomDialog() {

    var binding: DialogMainReviewBinding? = null
    override var isToolbar: Boolean = false
    /**
     * Lazy, so the view model is created on first use; ViewModelProvider(this) scopes it to this
     * dialog, so it survives configuration changes.
     */
    override val viewModel: MainReviewViewModel by lazy {
        ViewModelProvider(this)[MainReviewViewModel::class.java]
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so when newInstance got mode = null this holds 0,
     * not null; it is null only when arguments are null.
     */
    private var mode: Int? = null
    override val title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDisableScrollView(true)
        val visits = arguments?.getParcelableArrayListExtra(
            "VISIT",
            AddReviewsResponse.Visit::class.java
        )
        mode = arguments?.getInt("mode")
        val companyName: String? = arguments?.getString("company_name")
        // Without the "VISIT" list no init intent is sent, and the screen renders whatever state
        // the view model starts with.
        if (visits != null) sendIntent(
            MainReviewIntent.InitParameters(
                visits = visits,
                companyName = companyName
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogMainReviewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        binding?.root?.setTint(R.color.gray_7)
        setResultListeners()

        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed even if the
        // dialog object lives on. Each state calls setContent again and replaces the whole
        // composition.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding?.composeMain?.setContent {
                Surface(
                    modifier = Modifier
                        .nestedScroll(rememberNestedScrollInteropConnection())
                        .background(Color.Transparent),
                    color = Color.Transparent
                ) {
                    // A null list and an empty list both lead to the empty view; the mode read
                    // from arguments, such as MODE_REVIEWS_LIST, is passed on to it.
                    if (state.visits.isNullOrEmpty()) {
                        EmptyReviewView(
                            mode = mode,
                            state = state,
                            onClose = { sendIntent(MainReviewIntent.Close) },
                            onGoToReview = { sendIntent(MainReviewIntent.GoToReviews) }
                        )
                    } else {
                        MainReview(
                            state = state,
                            onSkip = { entryId, companyId ->
                                sendIntent(
                                    MainReviewIntent.SkipRate(
                                        entryId = entryId,
                                        companyId = companyId
                                    )
                                )
                            },
                            onRangeChange = { rating ->
                                sendIntent(MainReviewIntent.ChangeRating(rating))
                            },
                            onPageChange = {
                                sendIntent(MainReviewIntent.PageChange(it))
                            }
                        )
                    }
                }
            }

        }
    }

    private fun setResultListeners() {
        // Registered on this dialog's own manager, where a result set from another fragment reaches
        // it beside the screen under it; tied to this dialog's lifecycle, so it is removed when the
        // dialog is destroyed. A missing "entry_id" reads as 0.
        childFragmentManager.setFragmentResultListener(
            "SAVE_REVIEW_SIGNAL", this
        ) { _, bundle ->
            sendIntent(
                MainReviewIntent.SkipAfterRate(
                    bundle.getLong(
                        "entry_id"
                    )
                )
            )
        }
    }

    /**
     * Sending to the view model's intent can suspend, so it runs in a coroutine on lifecycleScope.
     * That scope is cancelled when the dialog is destroyed, so a send still waiting then is
     * dropped.
     */
    private fun sendIntent(intent: MainReviewIntent) {
        lifecycleScope.launch { viewModel.intent.send(intent) }
    }


    /**
     * The code argument is ignored; every close request just dismisses.
     */
    override fun closeDialog(code: Int) {
        dismiss()
    }

    companion object {
        const val MODE_REVIEWS_LIST = 1

        fun newInstance(
            visits: ArrayList<AddReviewsResponse.Visit>, companyName: String? = null,
            mode: Int? = null
        ): MainReviewDialog {
            // These keys must match the ones read in onCreate. "mode" is written only when given,
            // which is why a missing mode later reads as 0.
            val args = Bundle()
            mode?.let { args.putInt("mode", it) }
            args.putParcelableArrayList("VISIT", visits)
            args.putString("company_name", companyName)

            val fragment = MainReviewDialog()
            fragment.arguments = args

            return fragment
        }
    }


}
