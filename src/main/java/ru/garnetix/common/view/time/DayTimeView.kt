/*
 * Shows the first rows children and hides the rest with GONE; for example, rows 2 shows children 0
 * and 1 only, and rows 0 hides every child.
 */
package ru.garnetix.common.view.time

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The parts of the day, one DayTimeLine each; the first [setNumRows] of them show. */
class DayTimeView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun setNumRows(rows: Int) {
        for (i in 0 until childCount) getChildAt(i).visibility = if (i < rows) VISIBLE else GONE
    }
}
