/*
 * Binds each screen to its view model and carries out what the view model asks through BaseView:
 * toasts, the activity's progress view, an error overlay, and closing with a fragment result. A
 * container nests its screens in childFragmentManager and names each back stack entry after the
 * fragment's class; popToRoot relies on those names. Activity results are passed down to the child
 * fragments, so every nested screen receives them.
 */
package ru.garnetix.common.core

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.ErrorView

/**
 * Base of the app's screens. A screen that holds others (a container) shows them in its
 * R.id.fragment_container: [replaceFragment] pushes one on its back stack, [replaceFragmentWithoutStack]
 * swaps its root.
 */
abstract class BaseAppFragment : HostFragment(), BaseView {

    abstract val viewModel: BaseViewModel<*>

    private var errorView: ErrorView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The view model's view is set before super.onCreate, so nothing that reaches the lateinit
        // view later finds it unset. The cast drops the unknown type argument.
        @Suppress("UNCHECKED_CAST")
        (viewModel as BaseViewModel<Any>).view = this
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) onRestoreState(savedInstanceState)
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation. So init runs again when the screen comes back from the
        // back stack and keeps its view model.
        viewModel.init()
    }

    override fun onDestroyView() {
        // The overlay is dropped together with the view it was added to, so the fragment does not
        // hold a destroyed view.
        errorView = null
        super.onDestroyView()
    }

    open fun onRestoreState(savedState: Bundle) {}

    /** Shows [fragment] in this container on top of the current one; back returns. */
    open fun replaceFragment(fragment: Fragment) {
        // The class name serves both as the fragment tag and as the back stack entry name that
        // popBackStackInclusive looks for.
        val tag = fragment.javaClass.name
        // commitAllowingStateLoss does not throw after the state is saved. Such a change can,
        // however, be lost if the activity is recreated.
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, tag)
            .setPrimaryNavigationFragment(fragment)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
        context.toolbar?.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24)
    }

    /** Makes [fragment] the root of this container. */
    open fun replaceFragmentWithoutStack(fragment: Fragment) {
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment, fragment.javaClass.name)
            .setPrimaryNavigationFragment(fragment)
            .commitAllowingStateLoss()
    }

    fun popBackStack() = childFragmentManager.popBackStack()

    fun popBackStackInclusive(name: String) =
        childFragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE)

    /** Returns this container to its root screen. */
    fun popToRoot() {
        if (childFragmentManager.backStackEntryCount > 0) {
            // Entry 0 is the first screen pushed over the root, and popping it inclusively clears
            // every entry above the root. The !! requires that entry to have a name, as
            // replaceFragment gives it.
            popBackStackInclusive(childFragmentManager.getBackStackEntryAt(0).name!!)
        }
    }

    /** Hands a result on to the fragments shown in this one. */
    fun sendResultToChilds(requestCode: Int, resultCode: Int, data: Intent?) {
        // A child that is a BaseAppFragment forwards the result again in its own onActivityResult,
        // so it reaches every level.
        childFragmentManager.fragments.forEach {
            @Suppress("DEPRECATION")
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        sendResultToChilds(requestCode, resultCode, data)
    }

    fun setNavigationIcon(@DrawableRes icon: Int?) {
        if (icon == null) context.toolbar?.navigationIcon = null else context.toolbar?.setNavigationIcon(icon)
    }

    fun setBottomNavigationEnabled(enabled: Boolean) = context.setBottomNavigationEnabled(enabled)

    fun showProgressBar() = context.showProgress(true)

    fun hideProgressBar() = context.showProgress(false)

    override fun showProgressDialog() = showProgressBar()

    override fun hideProgressDialog() = hideProgressBar()

    override fun showMessage(message: String?) {
        // The toast is skipped when the message is empty or the fragment is detached, since
        // requireContext would throw there.
        if (!message.isNullOrEmpty() && isAdded) Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    fun showMessage(@StringRes message: Int) = showMessage(Garnetix.getStr(message))

    /** Covers this screen with an error and a retry button that calls [ErrorView.ErrorListener.onReloadView]. */
    override fun showErrorView(message: String?) {
        hideProgressBar()
        // Without a ViewGroup root, only the progress is hidden and no overlay is shown.
        val root = view as? ViewGroup ?: return
        // Any earlier overlay is removed first, so repeated errors leave only one.
        hideErrorView()
        errorView = ErrorView(requireContext()).apply {
            setMessage(message)
            // The safe cast gives null when this screen does not implement ErrorListener.
            setListener(this@BaseAppFragment as? ErrorView.ErrorListener)
            root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    override fun hideErrorView() {
        errorView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        errorView = null
    }

    override fun mviBack(key: String?, bundle: Bundle?, quiet: Boolean) {
        if (key != null) requireActivity().supportFragmentManager.setFragmentResult(key, bundle ?: Bundle())
        // Inside a container, this pops the parent manager's stack. On a root screen, with nothing
        // to pop, the system back runs instead.
        if (parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
        else requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun showDialog(dialog: DialogFragment) = dialog.show(childFragmentManager, dialog.javaClass.simpleName)

    override fun sendSignal(key: String, bundle: Bundle, close: Boolean) {
        requireActivity().supportFragmentManager.setFragmentResultToAll(key, bundle)
        // mviBack is called here with no key, so closing posts no second result.
        if (close) mviBack()
    }
}
