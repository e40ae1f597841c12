/*
 * A full cover for a failed screen, built in code: a centered message above a retry button, on the
 * theme's background. Whoever shows it sets the text and a listener, and clicks on retry go to
 * onReloadView.
 */
package ru.garnetix.common.base

import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import ru.garnetix.R
import ru.garnetix.common.Garnetix

/**
 * Covers a screen whose data could not be loaded: the message and a retry button.
 */
class ErrorView(context: Context) : LinearLayout(context) {

    interface ErrorListener {
        fun onReloadView()
    }

    private val message = TextView(context)
    private val retry = Button(context)
    private var listener: ErrorListener? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // Being clickable, it keeps taps from reaching the views under the cover.
        isClickable = true
        setBackgroundColor(Garnetix.getClr(R.color.white_or_black))
        message.gravity = Gravity.CENTER
        message.setTextColor(Garnetix.getClr(R.color.color_text))
        retry.text = Garnetix.getStr(R.string.retry)
        retry.setOnClickListener { listener?.onReloadView() }
        addView(message)
        addView(retry)
    }

    fun setMessage(text: String?) {
        message.text = text
    }

    fun setListener(listener: ErrorListener?) {
        this.listener = listener
        // Without a listener the retry button is hidden, since a tap would do nothing.
        retry.visibility = if (listener == null) GONE else VISIBLE
    }
}
