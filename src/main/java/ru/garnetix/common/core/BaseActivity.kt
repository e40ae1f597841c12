/*
 * Gives every activity the same toolbar wiring, a switch for the progress view and a
 * coroutine-based server call that stops with the activity. The toolbar and the progress view are
 * looked up by id on every use, so a layout without them turns those calls into no-ops. Screens
 * reach these methods through their context.
 */
package ru.garnetix.common.core

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.garnetix.R

/**
 * Base of the app's activities: the toolbar with its title, the progress indicator, and calls to
 * the server tied to the activity's lifecycle.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * This is found afresh on every read, and it is null when the layout has no R.id.toolbar.
     */
    val toolbar: Toolbar? get() = findViewById(R.id.toolbar)

    /** Set before an outside screen (the photo picker) opens, so that returning is not a new start. */
    protected var customStart = false

    fun setCustomActivityStart(value: Boolean) {
        customStart = value
    }

    fun setCurrentTitle(title: CharSequence?) {
        supportActionBar?.title = title ?: ""
    }

    fun setCurrentTitle(@StringRes title: Int) = setCurrentTitle(getString(title))

    fun showProgress(show: Boolean) {
        findViewById<View>(R.id.progress)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun findFragmentByTag(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // This runs after onCreate, once the content view is set, so the toolbar can be found. Its
        // navigation button then acts as the system back.
        toolbar?.let {
            setSupportActionBar(it)
            it.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }
    }

    open fun onSignalReceived(key: String, bundle: Bundle) {}

    /** As [BaseViewModel.safeApiCall], for the activity. */
    fun <T> safeApiCall(call: suspend () -> T, successBody: (T) -> Unit, errorBody: (Throwable) -> Unit) {
        // lifecycleScope cancels the call when the activity is destroyed, and runApiCall then
        // calls neither callback.
        lifecycleScope.launch(Dispatchers.Main) { runApiCall(call, successBody, errorBody) }
    }
}
