/*
 * Holds the add-review screen's state and turns each user intent into a state update, a dialog or
 * a signal to the host. Visit data arrives once through InitParameters; edits to the rating, text
 * and photos then change that state. Saving sends the state to the server, marks it saved, and
 * signals the result with the appointment id. Repeating an appointment first checks current
 * prices: if any service changed, a confirmation dialog is shown; otherwise a retry signal is sent
 * directly.
 */
package ru.garnetix.feature_reviews.add_review.review

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.garnetix.common.core.BaseMVIViewModel
import ru.garnetix.common.entity.Company
import ru.garnetix.common.entity.ServerImage
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.add_review.common.ImageUi
import ru.garnetix.feature_reviews.add_review.complaint.ComplaintDialog
import ru.garnetix.feature_reviews.add_review.match.MatchBottomDialog
import ru.garnetix.feature_reviews.add_review.review.mvi.AddReviewIntent
import ru.garnetix.feature_reviews.add_review.review.mvi.AddReviewState

class AddReviewViewModel : BaseMVIViewModel<AddReviewState, AddReviewIntent>() {

    override fun init() {

    }

    override fun getInitialState(): AddReviewState =
        AddReviewState()

    override fun processIntents(intent: AddReviewIntent) {
        // Every intent, including the dialog and signal calls, is handled in a new coroutine on
        // the IO dispatcher. The order in which intents finish is therefore not fixed by the order
        // in which they arrive.
        viewModelScope.launch(Dispatchers.IO) {
            when (intent) {
                is AddReviewIntent.InitParameters -> processInitParameters(intent.visit, intent.rating)
                is AddReviewIntent.ChangeRating -> processChangeRating(intent.rating)
                is AddReviewIntent.EditText -> processUserText(intent.text)
                is AddReviewIntent.ChangePhotos -> processPhotos(intent.photos)
                is AddReviewIntent.SaveReview -> processSave()
                is AddReviewIntent.DeletePhoto -> processDelete(intent.image)
                is AddReviewIntent.StartComplaint -> startComplaint()
                is AddReviewIntent.Close -> view.mviBack(null, null, true)
                is AddReviewIntent.RepeatAppointment -> processRepeatAppointment(intent.appointmentId, intent.type)
            }
        }
    }

    /**
     * If the state is still null, the price check is sent with company id 0.
     */
    private fun processRepeatAppointment(appointmentId: Long, type: String?) {
        safeApiCall(
            { repository.apiCheckPrices(appointmentId, state.value?.companyId ?: 0) },
            { response ->
                var isChanged = false
                // A null services list counts as empty. The result then counts as unchanged, and
                // the retry signal is sent.
                for (service in response.data.services ?: emptyList()) {
                    // Происходит ли изменение стоимости или продолжительности услуги
                    if (!(service.cost == service.oldCost && service.floating == service.oldFloating && service.oldTime == service.time))
                        isChanged = true
                }

                val company = Company(
                    id = state.value?.companyId ?: 0,
                    companyName = state.value?.companyName,
                )

                if (isChanged) {
                    view.showDialog(
                        MatchBottomDialog.newInstance(
                            response.data.employee?.id ?: 0,
                            response.data.services,
                            company,
                            type
                        )
                    )
                } else {
                    // Without changes the user skips the match dialog. The host gets the employee
                    // id, or 0 if there is no employee, plus the company, services and type under
                    // these keys.
                    val bundle = Bundle().apply {
                        putInt("master_id", response.data.employee?.id ?: 0)
                        putParcelable("beauty_shop", company)
                        putParcelableArrayList("services", response.data.services)
                        putString("type", type)
                    }
                    root.onSignalReceived("RETRY_ENTRY_SIGNAL", bundle)
                }
            },
            { onError(it) }
        )
    }

    /**
     * The complaint targets this review and passes review id 0 until a save has stored the id from
     * the server.
     */
    private fun startComplaint() {
        view.showDialog(
            ComplaintDialog.newInstance(
                state.value?.companyId ?: 0,
                state.value?.companyName,
                state.value?.companyIcon,
                state.value?.companyAddress,
                "review",
                state.value?.reviewId ?: 0L
            )
        )
    }

    private suspend fun processDelete(image: ImageUi) {
        // removeIf drops every image with the given id. An id that matches nothing leaves the list
        // unchanged.
        updateState {
            copy(
                images = images.apply {
                    removeIf { file ->
                        file.id == image.id
                    }
                }
            )
        }
    }

    private suspend fun processSave() {
        // The state is read once and used for the request. If it is null, nothing is sent.
        val state = state.value
        if (state != null) {
            safeApiCall(
                { repository.apiSaveReviews(state.companyId, state.toRequest(), 3) },
                { response ->
                    hideProgressDialog()

                    // The state update runs in its own coroutine, so the signal below can be sent
                    // before saved, reviewId and good are set.
                    viewModelScope.launch {
                        updateState {
                            copy(
                                tipsUrl = response.data.tipsLink, reviewId = response.data.id, saved = true,
                                good = rating > 3  // если больше 3 звезд
                            )
                        }
                    }

                    val bundle = Bundle().apply {
                        putParcelable("reviews", response.data)
                        // The appointment id is read again from the live state rather than from
                        // the snapshot above, and defaults to 0.
                        putLong("entry_id", this@AddReviewViewModel.state.value?.appointmentId ?: 0L)
                    }

                    view.sendSignal("SAVE_REVIEW_SIGNAL", bundle, false)
                },
                { onError(it) }
            )
        }
    }

    private fun processInitParameters(visit: AddReviewsResponse.Visit, rating: Int) {
        // This uses the immediate update, unlike the other handlers, and it is not a suspend
        // function.
        updateStateImmediately {
            copy(
                appointmentId = visit.id,
                companyId = visit.company.id,
                type = visit.type,
                companyName = visit.company.name,
                companyIcon = visit.company.icon,
                dateTime = visit.datetime,
                employeeName = visit.employee.name,
                employeeIcon = visit.employee.icon,
                servicesNames = visit.services?.joinToString(", ") { service -> service.name.orEmpty() },
                rating = rating
            )
        }
    }

    private suspend fun processUserText(text: String) {
        updateState {
            copy(userText = text)
        }
    }

    private suspend fun processChangeRating(rating: Int) {
        updateState {
            copy(rating = rating)
        }
    }


    private suspend fun processPhotos(files: ArrayList<ServerImage>) {
        // New photos are appended after the existing ones, then cut to MAX_PHOTOS. For example, 8
        // existing plus 5 new keeps all 8 and the first 2 new, and the last 3 are dropped.
        updateState {
            copy(
                images = ArrayList((images + files.map { file ->
                    ImageUi(
                        id = file.id,
                        link = file.link
                    )
                }).take(MAX_PHOTOS))
            )
        }
    }


    companion object {
        /** The most photos a review holds; the add tile hides at this count. */
        const val MAX_PHOTOS = 10
    }
}
