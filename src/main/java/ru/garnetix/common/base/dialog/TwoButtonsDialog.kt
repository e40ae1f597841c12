package ru.garnetix.common.base.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A question with a positive and a negative answer, made by its [Builder].
 */
class TwoButtonsDialog : DialogFragment() {

    private var title: String? = null
    private var description: String? = null
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var positiveAction: (() -> Unit)? = null
    private var negativeAction: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(positiveText) { _, _ -> positiveAction?.invoke() }
            .setNegativeButton(negativeText) { _, _ -> negativeAction?.invoke() }
            .create()

    class Builder {
        private val dialog = TwoButtonsDialog()

        fun title(title: String?) = apply { dialog.title = title }
        fun description(description: String?) = apply { dialog.description = description }
        fun positiveText(text: String?) = apply { dialog.positiveText = text }
        fun negativeText(text: String?) = apply { dialog.negativeText = text }
        fun positiveAction(action: () -> Unit) = apply { dialog.positiveAction = action }
        fun negativeAction(action: () -> Unit) = apply { dialog.negativeAction = action }
        fun build(): TwoButtonsDialog = dialog
    }
}
