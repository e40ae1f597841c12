/*
 * A single-button alert built through Builder, which creates the fragment at once and writes the
 * title, description, button text and cancelable flag straight into its arguments. onCreateDialog
 * reads them back each time. The button calls btnAction, which is null after recreation until set
 * again; until then the button only closes the dialog.
 */
package ru.garnetix.common.base.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message with one button, made by its [Builder]. The texts and the cancelable flag are kept in
 * the arguments; the action is not, and the caller puts it back on a recreated dialog.
 */
class OneButtonDialog : DialogFragment() {

    var btnAction: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = requireArguments().let { args ->
        AlertDialog.Builder(requireContext())
            .setTitle(args.getString("title"))
            .setMessage(args.getString("description"))
            .setPositiveButton(args.getString("btnText")) { _, _ -> btnAction?.invoke() }
            .create().apply { setCanceledOnTouchOutside(args.getBoolean("cancelable", true)) }
            .also { isCancelable = args.getBoolean("cancelable", true) }
    }

    class Builder {
        private val dialog = OneButtonDialog().apply { arguments = Bundle() }
        private val args = dialog.requireArguments()

        fun title(title: String?) = apply { args.putString("title", title) }
        fun description(description: String?) = apply { args.putString("description", description) }
        fun btnText(text: String?) = apply { args.putString("btnText", text) }
        fun btnAction(action: () -> Unit) = apply { dialog.btnAction = action }
        /**
         * Left unset, the flag reads true. False blocks both back presses and outside taps, since
         * onCreateDialog applies it to the dialog and to the fragment.
         */
        fun isCanceledOnTouchOutside(value: Boolean) = apply { args.putBoolean("cancelable", value) }
        fun build(): OneButtonDialog = dialog
    }
}
