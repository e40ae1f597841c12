/*
 * Compose screen showing the comments of one review answer together with the company it belongs
 * to. Both newInstance overloads store the answer and the company as parcelables under two fixed
 * keys. onCreate reads them back and, after a short delay, sends them to CommentsViewModel as an
 * InitParameters intent. onViewCreated redraws the Comments composable with every new state.
 * onResume sets a title made of the comments label and a gray count, and reports a screen view to
 * analytics.
 */
package ru.garnetix.feature_reviews.add_review.comments

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.garnetix.common.base.getClr
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.common.utils.AnalyticsHelper
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.comments.composables.Comments
import ru.garnetix.feature_reviews.add_review.comments.mvi.CommentsIntent
import ru.garnetix.feature_reviews.databinding.FragmentComposeBinding

class CommentsFragment : BaseAppFragment() {

    override val viewModel: CommentsViewModel by lazy {
        ViewModelProvider(this).get(CommentsViewModel::class.java)
    }

    private var binding: FragmentComposeBinding? = null

    companion object {
        private const val BUNDLE_KEY_ANSWER = "BUNDLE_KEY_ANSWER"

        /**
         * Converts Company into AddReviewsResponse.Company so both overloads store the same type
         * under "beauty_shop", which is the type onCreate asks for; a null company becomes id 0
         * with null name and icon.
         */
        fun newInstance(answer: ReviewV2.Answer?, company: Company?): CommentsFragment {
            val bundle = Bundle()
            val addReviewsResponseCompany = AddReviewsResponse.Company(
                id = company?.id ?: 0,
                name = company?.name,
                icon = company?.images?.small
            )
            bundle.apply {
                putParcelable(BUNDLE_KEY_ANSWER, answer)
                // This literal key must match the one read in onCreate, or the company comes back
                // null.
                putParcelable("beauty_shop", addReviewsResponseCompany)
            }
            val fragment = CommentsFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Stores the company unchanged, so a null company is stored as null.
         */
        fun newInstance(
            answer: ReviewV2.Answer?,
            company: AddReviewsResponse.Company?
        ): CommentsFragment {
            val bundle = Bundle()
            bundle.apply {
                putParcelable(BUNDLE_KEY_ANSWER, answer)
                putParcelable("beauty_shop", company)
            }
            val fragment = CommentsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onResume() {
        super.onResume()
        val label = getString(R.string.comments)
        // The count is fixed at 1. With the label "Comments" the title is "Comments 1", length 10,
        // so the span runs from 9 to 10 and grays only the "1".
        val notesCount = 1
        val title = SpannableString("$label $notesCount")
        title.setSpan(
            ForegroundColorSpan(
                getClr(
                    context,
                    R.color.gray_2
                )
            ), title.length - notesCount.toString().length, title.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        context.setCurrentTitle(title)
        AnalyticsHelper.sendView("Комментарии", this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments are absent both lets yield null, so the intent still goes out with a null
        // answer and a null company.
        sendIntent(
            CommentsIntent.InitParameters(
                arguments?.let {
                    getParcelableExtra(
                        it,
                        BUNDLE_KEY_ANSWER,
                        ReviewV2.Answer::class.java
                    )
                },
                arguments?.let {
                    getParcelableExtra(
                        it,
                        "beauty_shop",
                        AddReviewsResponse.Company::class.java,
                    )
                }
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentComposeBinding
            .inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner, so observation stops when the view is destroyed; each
        // emitted state calls setContent again and replaces the composition with the new state.
        viewModel.state.observe(viewLifecycleOwner) {
            binding?.compose?.setContent {
                Comments(state = it)
            }
        }
    }

    /**
     * Sends from lifecycleScope after 100 ms; if the fragment is destroyed before the delay ends,
     * the coroutine is cancelled and the intent is never sent.
     */
    private fun sendIntent(intent: CommentsIntent) {
        lifecycleScope.launch {
            delay(100L)
            viewModel.intent.send(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }
}
