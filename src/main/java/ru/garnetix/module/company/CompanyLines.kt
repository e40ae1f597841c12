/*
 * One extension that builds a TextView, appends it to the receiving LinearLayout and returns the
 * view, so callers can change it further.
 */
package ru.garnetix.module.company

import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import ru.garnetix.R
import ru.garnetix.common.Garnetix

/**
 * A line of text added at the end of this list, as the screens that the company page opens show
 * their content: a tappable one (in the accent colour) when [onClick] is given.
 */
internal fun LinearLayout.addLine(text: CharSequence?, @DimenRes size: Int = R.dimen.text_size_16sp, onClick: (() -> Unit)? = null) =
    TextView(context).apply {
        this.text = text
        // The size is applied as a raw pixel value, taken from the dimension resource.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, Garnetix.getDimen(size).toFloat())
        setTextColor(Garnetix.getClr(if (onClick == null) R.color.color_text else R.color.colorAccent))
        val padding = Garnetix.getDimen(R.dimen.margin_8dp)
        // Padding is added only above and below, so lines sit flush with the list's sides.
        setPadding(0, padding, 0, padding)
        onClick?.let { click -> setOnClickListener { click() } }
        this@addLine.addView(this)
    }
