/*
 * Puts one EditText in an alert, prefilled from the description argument and with customMessage as
 * its hint. OK sends the text to the parent fragment through onActivityResult; cancel sends
 * nothing.
 */
package ru.garnetix.legacy.dialog.entry

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.garnetix.R
import ru.garnetix.module.multientry.summary.SuperEntrySummary

/**
 * Asks for a comment (argument "description": the current one). The text reaches the fragment that
 * showed it as onActivityResult(SuperEntrySummary.DESCRIPTION_CODE, RESULT_OK, {"description"}).
 */
class DescriptionDialog : DialogFragment() {

    /**
     * Plain properties, set before the dialog is shown and read only when onCreateDialog builds
     * it.
     */
    var customTitle: String? = null
    var customMessage: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val field = EditText(requireContext()).apply {
            hint = customMessage
            setText(arguments?.getString("description"))
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(customTitle)
            .setView(field)
            .setPositiveButton(R.string.ok) { _, _ ->
                @Suppress("DEPRECATION")
                parentFragment?.onActivityResult(SuperEntrySummary.DESCRIPTION_CODE, Activity.RESULT_OK,
                    Intent().putExtra("description", field.text.toString()))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
