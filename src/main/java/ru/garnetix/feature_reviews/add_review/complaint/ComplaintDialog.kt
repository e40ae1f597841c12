/*
 * Bottom-sheet dialog that collects a complaint about a company or review and hands user actions
 * to ComplaintViewModel as intents. newInstance packs the company and review parameters into the
 * arguments Bundle, onCreate unpacks them into an InitParameters intent, and onViewCreated renders
 * the view model's state with Compose. Every intent goes through sendIntent, which posts it to the
 * view model's intent channel after a short delay. When state reports the complaint as saved, the
 * form is swapped for a confirmation screen whose action sends Close.
 */
package ru.garnetix.feature_reviews.add_review.complaint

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
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.feature_reviews.add_review.complaint.composables.Complaint
import ru.garnetix.feature_reviews.add_review.complaint.composables.ComplaintSent
import ru.garnetix.feature_reviews.add_review.complaint.mvi.ComplaintIntent
import ru.garnetix.feature_reviews.databinding.DialogComplaintBinding

class ComplaintDialog : BaseBottomDialog() {

    override var isToolbar: Boolean = false

    private var binding: DialogComplaintBinding? = null

    /**
     * Scoped to this dialog, so the view model and its state survive configuration changes for as
     * long as the dialog does.
     */
    override val viewModel: ComplaintViewModel by lazy {
        ViewModelProvider(this)[ComplaintViewModel::class.java]
    }

    override val title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDisableScrollView(true)
        AnalyticsHelper.sendView("Отправить жалобу", this)
        // Missing arguments fall back to defaults: company id 0, type REVIEW and review id 0; the
        // review id is read with REVIEW because that key string equals REVIEW_ID, which
        // newInstance uses when writing.
        val companyId = arguments?.getInt(COMPANY_ID) ?: 0
        val companyName = arguments?.getString(COMPANY_NAME)
        val image = arguments?.getString(IMAGE)
        val address = arguments?.getString(ADDRESS)
        val type = arguments?.getString(TYPE) ?: REVIEW
        val reviewId = arguments?.getLong(REVIEW) ?: 0L
        sendIntent(
            ComplaintIntent.InitParameters(
                companyId, companyName, image, address, type, reviewId
            )
        )
    }

    fun sendIntent(intent: ComplaintIntent) {
        // Launched in lifecycleScope, so a pending send is cancelled along with the dialog's
        // lifecycle; each call waits 100 ms before sending.
        lifecycleScope.launch {
            delay(100)
            viewModel.intent.send(intent)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setDisableScrollView(true)
        binding = DialogComplaintBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // Each new state replaces the Compose content, so the whole screen is rebuilt from that
        // single state value.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding?.composeComplaint?.setContent {
                Surface(
                    modifier = Modifier
                        .nestedScroll(rememberNestedScrollInteropConnection())
                        .background(Color.Transparent),
                    color = Color.Transparent,
                ) {
                    if (state.saved) {
                        ComplaintSent {
                            sendIntent(ComplaintIntent.Close)
                        }
                    } else {
                        // The three callbacks map to text edits, email edits and the submit
                        // action, in that order.
                        Complaint(
                            state = state, {
                                sendIntent(ComplaintIntent.ChangeText(it))
                            }, {
                                sendIntent(ComplaintIntent.ChangeEmail(it))
                            }) {
                            sendIntent(ComplaintIntent.SaveComplaint)
                        }
                    }
                }
            }
        }

    }

    /**
     * The code is ignored; any close request just dismisses the dialog.
     */
    override fun closeDialog(code: Int) {
        dismiss()
    }

    companion object {

        private const val COMPANY_ID = "bsID"
        private const val IMAGE = "image"
        private const val ADDRESS = "address"
        private const val COMPANY_NAME = "company_name"
        private const val TYPE = "type"
        const val COMPANY = "company"
        const val REVIEW = "review"
        private const val REVIEW_ID = "review"
        /**
         * reviewId defaults to 0, the same value onCreate falls back to when the key is absent.
         */
        fun newInstance(
            companyId: Int,
            companyName: String?,
            companyImage: String?,
            addressString: String?,
            type: String,
            reviewId: Long = 0
        ): ComplaintDialog {
            val dialog = ComplaintDialog()

            // Supply data as an argument.
            val args = Bundle()
            args.putInt(COMPANY_ID, companyId)
            args.putString(COMPANY_NAME, companyName)
            args.putString(IMAGE, companyImage)
            args.putString(ADDRESS, addressString)
            args.putString(TYPE, type)
            args.putLong(REVIEW_ID, reviewId)
            dialog.arguments = args
            return dialog
        }
    }

}
