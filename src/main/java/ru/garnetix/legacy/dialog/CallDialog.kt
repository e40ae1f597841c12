/*
 * Shows the number as the dialog title and, on confirmation, opens the dialer with it. setPhone
 * stores the number in the arguments, so it survives recreation.
 */
package ru.garnetix.legacy.dialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import ru.garnetix.R

/** Offers a phone number to dial. */
class CallDialog : DialogFragment() {

    fun setPhone(phone: String) = apply { arguments = bundleOf(PHONE to phone) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val phone = arguments?.getString(PHONE) ?: ""
        return AlertDialog.Builder(requireContext())
            .setTitle(phone)
            .setPositiveButton(R.string.call) { _, _ ->
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.filter { it.isDigit() || it == '+' })))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    private companion object {
        const val PHONE = "phone"
    }
}
