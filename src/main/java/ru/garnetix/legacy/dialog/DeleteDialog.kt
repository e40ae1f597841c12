/*
 * Builds a confirmation alert whose title, message and result code are set through chained setters
 * before it is shown. Subclasses may change the button text. Only the confirming button reports
 * back, by calling the parent fragment's onActivityResult directly; cancel just dismisses.
 */
package ru.garnetix.legacy.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import ru.garnetix.R

/**
 * Asks to confirm a deletion. The confirmation reaches the fragment that showed it as
 * onActivityResult(code, RESULT_OK): 777, or the code set with [setCustomCode].
 */
open class DeleteDialog : DialogFragment() {

    private var header: String? = null
    private var message: String? = null
    /**
     * 777 is the default code; CancelEntryDialog sets 333 so the same parent can handle both
     * prompts.
     */
    private var code = 777

    fun setHeader(header: String) = apply { this.header = header }

    fun setMessage(message: String) = apply { this.message = message }

    fun setCustomCode(code: Int) = apply { this.code = code }

    /** The text of the confirming button. */
    protected open val confirmText: Int = R.string.delete

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(header)
            .setMessage(message)
            .setPositiveButton(confirmText) { _, _ ->
                @Suppress("DEPRECATION")
                parentFragment?.onActivityResult(code, Activity.RESULT_OK, null)
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
}
