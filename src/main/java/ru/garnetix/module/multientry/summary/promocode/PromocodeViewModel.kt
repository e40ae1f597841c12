package ru.garnetix.module.multientry.summary.promocode

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.garnetix.common.core.BaseMVIViewModel
import ru.garnetix.common.entity.Promocode
import ru.garnetix.common.entity.retrofit.request.PromocodeRequest
import ru.garnetix.module.multientry.summary.promocode.mvi.PromocodeIntent
import ru.garnetix.module.multientry.summary.promocode.mvi.PromocodeState

class PromocodeViewModel : BaseMVIViewModel<PromocodeState, PromocodeIntent>() {
    override fun init() = Unit

    override fun getInitialState() = PromocodeState()

    /**
     * Overwrites both fields, even when the values are null.
     */
    private suspend fun processInitParameters(
        promocode: Promocode?,
        appointmentIds: List<Long>?
    ) {
        updateState { copy(promocode = promocode, appointmentIds = appointmentIds) }
    }

    private suspend fun processEditText(text: String) {
        updateState { copy(text = text) }
    }

    private fun processClose() = view.mviBack(isClosedByUser = true)

    override fun processIntents(intent: PromocodeIntent) {
        // Each intent runs in its own coroutine on the IO pool, so intents sent in quick
        // succession are not guaranteed to be handled in order.
        viewModelScope.launch(Dispatchers.IO) {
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
     * The code comes from the intent, not from state.text. A null appointment list is sent as
     * empty. On success the result returns under "PROMOCODE" with signal "PROMOCODE_SIGNAL", and
     * the receiving screen must read those same keys.
     */
    private suspend fun processApply(code: String) {
        when {
            // Codes shorter than four characters are rejected without a request
            code.length < 4 -> updateState { copy(isError = true) }
            else -> safeApiCall(
                work = {
                    val ids = state.value?.appointmentIds ?: emptyList()
                    repository.apiApplyPromocode(PromocodeRequest(ids, code))
                },
                doOnSuccess = {
                    val bundle = Bundle()
                    bundle.putParcelable("PROMOCODE", it.data)
                    view.mviBack("PROMOCODE_SIGNAL", bundle, true)
                },
                doOnError = {
                    viewModelScope.launch { updateState { copy(isError = true) } }
                }
            )
        }
    }
}
