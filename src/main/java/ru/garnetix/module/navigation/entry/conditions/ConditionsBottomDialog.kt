/*
 * Shows an appointment's conditions in a bottom sheet. The text comes from a Condition passed in
 * the arguments or, when none was passed, from a server request by entry id. newInstance stores
 * both in the bundle, so callers that already hold the condition skip the request. A failed
 * request reports the error and closes the sheet.
 */
package ru.garnetix.module.navigation.entry.conditions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.entity.retrofit.response.ReservationResponse
import ru.garnetix.databinding.DialogPromocodeConditionsBinding

/** The salon's conditions of an appointment: the ones given, or those the server has for the appointment's id. */
class ConditionsBottomDialog : BaseBottomDialog() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
    override var isToolbar = false
    override val title = ""

    private var binding: DialogPromocodeConditionsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        DialogPromocodeConditionsBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        binding?.btnClose?.setOnClickListener { dismiss() }
        // A null condition passed to newInstance reads back as null here and falls through to the
        // request.
        val condition = arguments?.getParcelableExtra(CONDITION, ReservationResponse.Condition::class.java)
        if (condition != null) show(condition)
        else viewModel.safeApiCall({ viewModel.repository.apiConditions(arguments?.getLong(ENTRY_ID) ?: 0L) },
            { show(it.data) }, { viewModel.onError(it); closeDialog() })
    }

    private fun show(condition: ReservationResponse.Condition) {
        // A missing title or text is left out instead of printed as null; when both are present
        // they are separated by a blank line.
        binding?.tvConditions?.text = listOfNotNull(condition.title, condition.text).joinToString("\n\n")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Any code closes the sheet with dismiss; the failure path in onViewCreated relies on this.
     */
    override fun closeDialog(code: Int) = dismiss()

    companion object {
        private const val CONDITION = "condition"
        private const val ENTRY_ID = "entry_id"

        fun newInstance(condition: ReservationResponse.Condition?, entryId: Long = 0L) = ConditionsBottomDialog().apply {
            arguments = Bundle().apply {
                putParcelable(CONDITION, condition)
                putLong(ENTRY_ID, entryId)
            }
        }
    }
}
