/*
 * Gives full-screen dialogs the same view-model wiring as the screens. What the view model asks is
 * handed to DialogViews, and errors are shown as toasts. The dialog takes a light theme without a
 * title bar, and its window is sized to fill the screen every time it starts.
 */
package ru.garnetix.common.core

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Base of the app's full-screen dialogs.
 */
abstract class BaseScreenDialog : HostScreenDialog(), BaseView {

    abstract val viewModel: BaseViewModel<*>
    abstract val title: String

    /**
     * Closing from the view model passes code 0 to closeDialog, which a subclass may override.
     */
    private val views = DialogViews(this) { closeDialog(0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<Any>).view = this
        super.onCreate(savedInstanceState)
        // setStyle still takes effect here, because the dialog itself is only built later, in
        // onCreateDialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.init()
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart, once the window exists; otherwise the window keeps its default
        // size.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun show(fm: FragmentManager) = views.show(fm)

    /** Closes the dialog; [code] tells how, for the screens that care. */
    open fun closeDialog(code: Int) = dismissAllowingStateLoss()

    override fun showMessage(message: String?) = views.showMessage(message)
    override fun showProgressDialog() { views.progress(true) }
    override fun hideProgressDialog() { views.progress(false) }
    override fun showErrorView(message: String?) = showMessage(message)
    override fun hideErrorView() {}
    override fun mviBack(key: String?, bundle: Bundle?, quiet: Boolean) = views.mviBack(key, bundle)
    override fun showDialog(dialog: DialogFragment) = dialog.show(childFragmentManager, dialog.javaClass.simpleName)
    override fun sendSignal(key: String, bundle: Bundle, close: Boolean) = views.sendSignal(key, bundle, close)
}
