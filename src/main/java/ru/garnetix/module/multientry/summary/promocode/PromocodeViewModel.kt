/*
 * Runs the promocode dialog through intents, each handled in its own coroutine that either
 * replaces state with a modified copy or closes the view. InitParameters stores the current code
 * and the appointment ids, and EditText tracks the typed text. ApplyPromocode checks the code,
 * sends it with the stored ids, and on success returns the server result to the previous screen.
 * Errors stay in the dialog as an error flag plus message.
 */
package ru.garnetix.module.multientry.summary.promocode

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.core.BaseMVIViewModel
import ru.garnetix.common.entity.Promocode
import ru.garnetix.common.entity.retrofit.request.PromocodeRequest
import ru.garnetix.module.multientry.summary.promocode.mvi.PromocodeIntent
import ru.garnetix.module.multientry.summary.promocode.mvi.PromocodeState

class PromocodeViewModel : BaseMVIViewModel<PromocodeState, PromocodeIntent>() {
    /**
     * Nothing is loaded here; the state is filled only when the InitParameters intent arrives.
     */
    override fun init() = Unit

    override fun getInitialState() = PromocodeState()

    private suspend fun processInitParameters(
        promocode: Promocode?,
        appointmentIds: List<Long>?
    ) {
        // A missing promocode becomes an empty string. A null id list is kept as null and only
        // turns into an empty list when the request is built.
        updateState { copy(promocode = promocode?.code ?: "", appointmentIds = appointmentIds) }
    }

    /**
     * The text is stored as typed; length is checked only when applying.
     */
    private suspend fun processEditText(text: String) {
        updateState { copy(text = text) }
    }

    /**
     * Leaves the dialog quietly, with no result bundle.
     */
    private fun processClose() = view.mviBack(quiet = true)

    override fun processIntents(intent: PromocodeIntent) {
        // Each intent runs in its own coroutine on the main thread, where closing the dialog and
        // its result must happen.
        viewModelScope.launch {
            when (intent) {
                is PromocodeIntent.InitParameters -> processInitParameters(
                    promocode = intent.promocode,
                    appointmentIds = intent.appointmentIds,
                )
                is PromocodeIntent.EditText -> processEditText(intent.text)
                is PromocodeIntent.Close -> processClose()
                is PromocodeIntent.ApplyPromocode -> processApply(intent.code)
            }
        }
    }

    /**
     * The ids are read from state when the call runs, so applying before InitParameters sends an
     * empty list. On success, it.data goes under "PROMOCODE" with the "PROMOCODE_SIGNAL" signal,
     * and the receiver must use both keys. An API error with no message shows an empty error text.
     */
    private suspend fun processApply(code: String) {
        // For example, "AB1" (3 characters) sets the error at once, while "AB12" goes to the
        // server.
        when {
            // Codes shorter than four characters are rejected without a request
            code.length < 4 -> updateState { copy(isError = true, errorText = Garnetix.getStr(R.string.booking_promocode_short)) }
            else -> safeApiCall(
                call = {
                    val ids = state.value?.appointmentIds ?: emptyList()
                    repository.apiApplyPromocode(PromocodeRequest(ids, code))
                },
                successBody = {
                    val bundle = Bundle()
                    bundle.putParcelable("PROMOCODE", it.data)
                    view.mviBack("PROMOCODE_SIGNAL", bundle, true)
                },
                errorBody = {
                    viewModelScope.launch { updateState { copy(isError = true, errorText = getApiError(it).message ?: "") } }
                }
            )
        }
    }
}
