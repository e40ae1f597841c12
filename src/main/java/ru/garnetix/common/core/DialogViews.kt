/*
 * Holds the behavior both dialog bases share, given the dialog and how it closes. It reaches the
 * activity through the dialog, so the dialog must be attached for the calls that post results.
 */
package ru.garnetix.common.core

import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * What the two dialog bases share: the view model's view is the dialog, closing posts the result
 * on the activity, progress shows on the host activity.
 */
internal class DialogViews(private val dialog: DialogFragment, private val close: () -> Unit) {

    fun showMessage(message: String?) {
        if (!message.isNullOrEmpty() && dialog.isAdded) Toast.makeText(dialog.requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * This does nothing when the host is not a BaseActivity or the dialog is detached.
     */
    fun progress(show: Boolean) = (dialog.activity as? BaseActivity)?.showProgress(show)

    fun mviBack(key: String?, bundle: Bundle?) {
        // The result is posted before close runs, so it is already on the activity when the dialog
        // goes.
        if (key != null) dialog.requireActivity().supportFragmentManager.setFragmentResult(key, bundle ?: Bundle())
        close()
    }

    fun sendSignal(key: String, bundle: Bundle, close: Boolean) {
        dialog.requireActivity().supportFragmentManager.setFragmentResultToAll(key, bundle)
        if (close) close()
    }

    fun show(fm: FragmentManager) = dialog.show(fm, dialog.javaClass.simpleName)
}

/**
 * Posts the result on this manager and on the own manager of every fragment under it: a manager
 * keeps one listener per key, so the screens and dialogs shown together each listen on their own
 * childFragmentManager, and each of them hears the signal.
 */
fun FragmentManager.setFragmentResultToAll(key: String, bundle: Bundle) {
    setFragmentResult(key, bundle)
    // A manager with no listener for the key keeps the result until one is registered. A screen
    // that starts listening later still gets it.
    fragments.forEach { it.childFragmentManager.setFragmentResultToAll(key, bundle) }
}
