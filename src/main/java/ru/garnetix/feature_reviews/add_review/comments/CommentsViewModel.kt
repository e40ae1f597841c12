/*
 * Holds the comments screen state: it starts from an empty CommentsState, and the InitParameters
 * intent writes the received answer and company into that state. processIntents handles each
 * intent in its own coroutine on viewModelScope with Dispatchers.IO.
 */
package ru.garnetix.feature_reviews.add_review.comments

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.garnetix.common.core.BaseMVIViewModel
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.add_review.comments.mvi.CommentsIntent
import ru.garnetix.feature_reviews.add_review.comments.mvi.CommentsState

class CommentsViewModel : BaseMVIViewModel<CommentsState, CommentsIntent>() {

    override fun init() {
    }

    override fun getInitialState(): CommentsState = CommentsState()

    override fun processIntents(intent: CommentsIntent) {
        viewModelScope.launch(Dispatchers.IO) {
            when (intent) {
                is CommentsIntent.InitParameters -> processInit(intent.answer, intent.company)
            }
        }
    }

    private fun processInit(answer: ReviewV2.Answer?, company: AddReviewsResponse.Company?) {
        // copy replaces only the answer and company, and every other field of the current state
        // stays as it is.
        updateStateImmediately {
            copy(
                answer = answer,
                company = company
            )
        }
    }
}
