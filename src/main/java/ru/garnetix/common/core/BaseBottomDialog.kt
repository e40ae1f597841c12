/*
 * Gives bottom sheets the same view-model wiring as the screens. What the view model asks is
 * handed to DialogViews, and errors are shown as toasts. The sheet's look is set in onStart, so
 * isTransparent and the scroll flag must be set before the sheet is shown.
 */
package ru.garnetix.common.core

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Base of the app's bottom sheets.
 */
abstract class BaseBottomDialog : HostBottomDialog(), BaseView {

    abstract val viewModel: BaseViewModel<*>
    abstract var isToolbar: Boolean
    abstract val title: String

    /** A transparent sheet shows only its content's own background. */
    var isTransparent = false

    /**
     * Closing from the view model calls the no-argument closeDialog, which dismisses without any
     * code.
     */
    private val views = DialogViews(this) { closeDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<Any>).view = this
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.init()
    }

    override fun onStart() {
        super.onStart()
        // Only a BottomSheetDialog has a behavior to set; any other dialog keeps its defaults.
        val sheet = (dialog as? BottomSheetDialog) ?: return
        // The content view's parent is the frame the sheet draws its background on.
        if (isTransparent) (view?.parent as? View)?.setBackgroundColor(Color.TRANSPARENT)
        if (isDisableScrollView) {
            // Opened expanded and with skipCollapsed set, the sheet never stops at its peek
            // height. Content that scrolls itself is fully shown, and a drag down hides the sheet.
            sheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            sheet.behavior.skipCollapsed = true
        }
    }

    fun show(fm: FragmentManager) = views.show(fm)

    /** Closes the sheet. */
    fun closeDialog() = dismissAllowingStateLoss()

    abstract fun closeDialog(code: Int)

    override fun showMessage(message: String?) = views.showMessage(message)
    override fun showProgressDialog() { views.progress(true) }
    override fun hideProgressDialog() { views.progress(false) }
    override fun showErrorView(message: String?) = showMessage(message)
    override fun hideErrorView() {}
    override fun mviBack(key: String?, bundle: Bundle?, quiet: Boolean) = views.mviBack(key, bundle)
    override fun showDialog(dialog: DialogFragment) = dialog.show(childFragmentManager, dialog.javaClass.simpleName)
    override fun sendSignal(key: String, bundle: Bundle, close: Boolean) = views.sendSignal(key, bundle, close)
}
