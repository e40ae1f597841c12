package ru.garnetix.common.base.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A message with one button, made by its [Builder].
 */
class OneButtonDialog : DialogFragment() {

    private var title: String? = null
    private var description: String? = null
    private var btnText: String? = null
    private var btnAction: (() -> Unit)? = null
    private var canceledOnTouchOutside = true

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(description)
            .setPositiveButton(btnText) { _, _ -> btnAction?.invoke() }
            .create().apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
            .also { isCancelable = canceledOnTouchOutside }

    class Builder {
        private val dialog = OneButtonDialog()

        fun title(title: String?) = apply { dialog.title = title }
        fun description(description: String?) = apply { dialog.description = description }
        fun btnText(text: String?) = apply { dialog.btnText = text }
        fun btnAction(action: () -> Unit) = apply { dialog.btnAction = action }
        fun isCanceledOnTouchOutside(value: Boolean) = apply { dialog.canceledOnTouchOutside = value }
        fun build(): OneButtonDialog = dialog
    }
}
