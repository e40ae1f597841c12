/*
 * A two-button alert built like OneButtonDialog: Builder makes the fragment at once and keeps the
 * title, description and both button texts in its arguments, which onCreateDialog reads back. The
 * buttons call positiveAction and negativeAction. Both actions are null after recreation until set
 * again, and until then a tap only closes the dialog. Cancelability is left at the defaults.
 */
package ru.garnetix.common.base.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A question with a positive and a negative answer, made by its [Builder]. The texts are kept in
 * the arguments; the actions are not, and the caller puts them back on a recreated dialog.
 */
class TwoButtonsDialog : DialogFragment() {

    var positiveAction: (() -> Unit)? = null
    var negativeAction: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = requireArguments().let { args ->
        AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("description"))
            .setPositiveButton(args.getString("positiveText")) { _, _ -> positiveAction?.invoke() }
            .setNegativeButton(args.getString("negativeText")) { _, _ -> negativeAction?.invoke() }
            .create()
    }

    class Builder {
        /**
         * The Builder's dialog and args are one fragment and one bundle: every setter changes
         * them, and build returns that same fragment.
         */
        private val dialog = TwoButtonsDialog().apply { arguments = Bundle() }
        private val args = dialog.requireArguments()

        fun title(title: String?) = apply { args.putString("title", title) }
        fun description(description: String?) = apply { args.putString("description", description) }
        fun positiveText(text: String?) = apply { args.putString("positiveText", text) }
        fun negativeText(text: String?) = apply { args.putString("negativeText", text) }
        fun positiveAction(action: () -> Unit) = apply { dialog.positiveAction = action }
        fun negativeAction(action: () -> Unit) = apply { dialog.negativeAction = action }
        fun build(): TwoButtonsDialog = dialog
    }
}
