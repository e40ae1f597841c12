/*
 * A dialog for reviewing a visit: the user sets a rating, writes text and attaches photos, and
 * once the review is saved a follow-up screen is shown. newInstance packs the visit and rating
 * into arguments, and onCreate forwards them to the view model as an init intent. Every user
 * action in the Compose content becomes an AddReviewIntent sent to the view model. The view
 * model's state LiveData picks the composable that is rendered. A "COMPLAINT_SIGNAL" fragment
 * result or closeDialog dismisses the dialog.
 */
package ru.garnetix.feature_reviews.add_review.review

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseActivity
import ru.garnetix.common.core.BaseScreenDialog
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.common.utils.GoogleTabsUtils
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.review.composables.AddReview
import ru.garnetix.feature_reviews.add_review.review.composables.BadReview
import ru.garnetix.feature_reviews.add_review.review.composables.GoodReview
import ru.garnetix.feature_reviews.add_review.review.mvi.AddReviewIntent
import ru.garnetix.feature_reviews.databinding.DialogAddReviewBinding

class AddReviewDialog: BaseScreenDialog() {

    private var binding: DialogAddReviewBinding? = null

    override val viewModel: AddReviewViewModel by lazy {
        ViewModelProvider(this)[AddReviewViewModel::class.java]
    }

    override val title: String = ""

    internal var choosePhotoHelper: ChoosePhotoHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.sendView("Отправить отзыв", this)

        // The keys "VISIT" and "RATING" must match those written in newInstance. Without a visit
        // no InitParameters is sent, and rating falls back to 0 both when arguments are null and
        // when the key is absent.
        val visit = arguments?.getParcelableExtra("VISIT", AddReviewsResponse.Visit::class.java)
        val rating = arguments?.getInt("RATING") ?: 0
        if (visit != null) {
            sendIntent(AddReviewIntent.InitParameters(visit, rating))
        }

        // The host activity must be a BaseActivity, or this cast throws. The helper is built in
        // onCreate, before any view exists, so it is ready before onAddPhotoClick can call it.
        choosePhotoHelper = requireActivity().let { activity ->
            ChoosePhotoHelper(
                context = activity as BaseActivity,
                fragment = this,
                viewModel = viewModel
            ).apply {
                // Passes the view model's MAX_PHOTOS constant to the helper for multiple
                // selection.
                initMultipleLauncher(AddReviewViewModel.MAX_PHOTOS)
            }
        }
    }

    /**
     * send can suspend, so each intent is delivered from its own coroutine in lifecycleScope, and
     * pending sends are cancelled when the dialog is destroyed.
     */
    fun sendIntent(intent: AddReviewIntent) {
        lifecycleScope.launch {
            viewModel.intent.send(intent)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogAddReviewBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the !! cannot fail here.
        return binding!!.root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // The listener is registered on the activity's fragment manager with this dialog as
        // lifecycle owner. A complaint screen posting "COMPLAINT_SIGNAL" there closes this dialog,
        // and the listener goes away when the dialog is destroyed.
        setResultListeners()

        binding?.root?.setBackgroundColor(
            requireContext().getColor(R.color.gray_07_or_black)
        )

        // Each state emission calls setContent again, replacing the whole composition with the
        // branch for that state. The observer is bound to viewLifecycleOwner, so it stops when the
        // view is destroyed.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding?.composeAddReview?.setContent {
                // Branch example: saved=false shows the AddReview form; saved=true with good=true
                // shows GoodReview; saved=true with good=false shows BadReview.
                if (state.saved) {
                    if (state.good) {
                        // Tips open the given link in a Custom Tab. Share sends plain text of the
                        // company name plus a link built from id through a system chooser. Repeat
                        // forwards the appointment id and type to the view model.
                        GoodReview(
                            state = state,
                            onClose = { sendIntent(AddReviewIntent.Close) },
                            onTipsClick = {
                                GoogleTabsUtils.openGoogleTabs(
                                    context,
                                    it
                                )
                            },
                            onShareClick = { id, companyName ->
                                val intent = Intent()
                                intent.action = Intent.ACTION_SEND
                                intent.putExtra(
                                    Intent.EXTRA_TEXT,
                                    "$companyName dkd.su/$id"
                                )
                                intent.type = "text/plain"
                                startActivity(
                                    Intent.createChooser(
                                        intent, resources.getText(R.string.share)
                                    )
                                )
                            },
                            onRepeatClick = { appointmentId, type ->
                                sendIntent(
                                    AddReviewIntent.RepeatAppointment(
                                        appointmentId = appointmentId,
                                        type = type
                                    )
                                )
                            }
                        )
                    } else {
                        // The complaint carries company id, name, icon and address to the view
                        // model. The resulting complaint flow ends this dialog through the
                        // listener set in setResultListeners.
                        BadReview(
                            state = state,
                            onComplaintClick = { companyId, companyName, companyIcon, companyAddress ->
                                sendIntent(
                                    AddReviewIntent.StartComplaint(
                                        companyId,
                                        companyName,
                                        companyIcon,
                                        companyAddress
                                    )
                                )
                            },
                            onClose = {
                                sendIntent(AddReviewIntent.Close)
                            }
                        )
                    }
                } else {
                    // Rating, text and photo deletion become intents, while adding photos goes
                    // straight to choosePhotoHelper. The helper was given the view model when it
                    // was built.
                    AddReview(
                        state = state,
                        onRangeChange = { rating ->
                            sendIntent(
                                AddReviewIntent.ChangeRating(rating)
                            )
                        },
                        onTextChange = { text -> sendIntent(AddReviewIntent.EditText(text)) },
                        onAddPhotoClick = { choosePhotoHelper?.chooseMultiplePhoto() },
                        onDeletePhotoClick = { image -> sendIntent(AddReviewIntent.DeletePhoto(image)) },
                        onSaveClick = {
                            sendIntent(AddReviewIntent.SaveReview)
                        },
                        onClose = {
                            sendIntent(AddReviewIntent.Close)
                        }
                    )
                }
            }
        }
    }

    private fun setResultListeners() {
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "COMPLAINT_SIGNAL",
            this
        ) { _, _ ->
            dismiss()
        }
    }

    /**
     * The code argument is ignored; every close request just dismisses.
     */
    override fun closeDialog(code: Int) {
        dismiss()
    }

    companion object {
        const val ADD_REVIEW_CODE = 88
        const val READ_PHOTO_REQUEST_PERMISSION = 1893421

        /**
         * The rating defaults to 0, the same value onCreate uses when the argument is missing.
         */
        fun newInstance(visit: AddReviewsResponse.Visit, rating: Int = 0): AddReviewDialog {
            val args = Bundle()
            args.putParcelable("VISIT", visit)
            args.putInt("RATING", rating)
            val dialog = AddReviewDialog()
            dialog.arguments = args
            return dialog
        }

    }
}
