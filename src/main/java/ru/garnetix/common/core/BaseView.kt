/*
 * Implemented by BaseAppFragment and by both dialog bases, each of which decides how messages,
 * progress and errors appear. The dialogs show errors as toasts and close themselves instead of
 * popping a stack. View models reach it through their view property.
 */
package ru.garnetix.common.core

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * What a view model may ask of its screen: a fragment or a dialog.
 */
interface BaseView {
    fun showMessage(message: String?)
    fun showProgressDialog()
    fun hideProgressDialog()
    fun showErrorView(message: String?)
    fun hideErrorView()

    /** Closes the screen; with a key, posts the bundle as a fragment result on the activity first. */
    fun mviBack(key: String? = null, bundle: Bundle? = null, quiet: Boolean = false)

    fun showDialog(dialog: DialogFragment)

    /**
     * Posts the bundle as a fragment result on the activity and on the own manager of every fragment
     * shown (setFragmentResultToAll), where the listeners are registered.
     */
    fun sendSignal(key: String, bundle: Bundle, close: Boolean = true)
}
