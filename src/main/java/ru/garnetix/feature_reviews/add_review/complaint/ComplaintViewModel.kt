/*
 * Backs a complaint dialog about a review. Each intent from the view is routed to a handler that
 * copies fields into an immutable ComplaintState. InitParameters fills the company and review
 * fields, and the text and email edits fill the user's input. SaveComplaint then sends those
 * fields to the repository and marks the state saved on success. Close returns to the previous
 * screen with a signal through view.mviBack.
 */
package ru.garnetix.feature_reviews.add_review.complaint

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.garnetix.common.core.BaseMVIViewModel
import ru.garnetix.common.entity.retrofit.request.ComplaintRequest
import ru.garnetix.feature_reviews.add_review.complaint.mvi.ComplaintIntent
import ru.garnetix.feature_reviews.add_review.complaint.mvi.ComplaintState

class ComplaintViewModel : BaseMVIViewModel<ComplaintState, ComplaintIntent>() {

    override fun getInitialState() = ComplaintState()

    override fun init() {

    }

    override fun processIntents(intent: ComplaintIntent) {
        // Each intent is handled in its own coroutine on the main thread, where closing the
        // dialog must happen.
        viewModelScope.launch {
            when (intent) {
                is ComplaintIntent.InitParameters -> processInitParameters(
                    intent.companyId,
                    intent.companyName, intent.companyIcon,
                    intent.companyAddress,
                    intent.type,
                    intent.reviewId
                )
                is ComplaintIntent.ChangeText -> processUserText(intent.text)
                is ComplaintIntent.ChangeEmail -> processUserEmail(intent.email)
                is ComplaintIntent.SaveComplaint -> processSave()
                is ComplaintIntent.Close -> processClose()
            }

        }

    }

    private fun processClose() {
        // Returns under the COMPLAINT_SIGNAL key with an empty Bundle, so the receiver gets the
        // signal itself and no data.
        view.mviBack("COMPLAINT_SIGNAL", Bundle(), true)
    }

    private fun processSave() {
        // If the state holds no value, nothing is sent and no error is reported.
        state.value?.let { state ->
            safeApiCall({
                // The request is built from the state as it was when saving started, so edits made
                // during the call are not included.
                repository.apiComplaint(
                    ComplaintRequest(
                        state.userText,
                        state.reviewId,
                        state.type,
                        state.companyId,
                        state.email
                    )
                )
            }, {
                // The sent view shows; its button closes.
                updateStateImmediately { copy(saved = true) }
            }, {
                // On failure, saved is left as it was.
                onError(it)
            })
        }
    }

    private suspend fun processUserEmail(email: String) {
        // Keystroke edits go through the suspending updateState, while init and the saved flag use
        // updateStateImmediately.
        updateState { copy(email = email) }
    }

    private suspend fun processUserText(text: String) {
        updateState { copy(userText = text) }
    }

    private fun processInitParameters(
        companyId: Int,
        companyName: String?,
        companyIcon: String?,
        companyAddress: String?,
        type: String,
        reviewId: Long
    ) {
        // Company name, icon and address may be null and only feed the display, while type and
        // reviewId go into the saved request.
        updateStateImmediately {
            copy(
                companyId = companyId,
                companyName = companyName,
                companyIcon = companyIcon,
                companyAddress = companyAddress,
                type = type,
                reviewId = reviewId
            )
        }
    }
}
