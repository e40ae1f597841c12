/*
 * A confirm-delete dialog whose title and message travel in its arguments, so they survive
 * recreation. Delete posts an empty result under DELETE_SIGNAL to the activity's fragment manager,
 * where a listener set for that key receives it. Cancel only closes the dialog.
 */
package ru.garnetix.common.base

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import ru.garnetix.R

/** Asks to confirm a deletion; the confirmation is posted on the activity as DELETE_SIGNAL. */
class DeleteDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(requireArguments().getString("header"))
            .setMessage(requireArguments().getString("message"))
            .setPositiveButton(R.string.delete) { _, _ ->
                requireActivity().supportFragmentManager.setFragmentResult("DELETE_SIGNAL", Bundle())
            }
            .setNegativeButton(R.string.cancel, null)
            .create()

    /**
     * The dialog is shown under the class's simple name as its tag.
     */
    fun show(fm: FragmentManager) = show(fm, javaClass.simpleName)

    companion object {
        fun newInstance(header: String, message: String) =
            DeleteDialog().apply { arguments = bundleOf("header" to header, "message" to message) }
    }
}
