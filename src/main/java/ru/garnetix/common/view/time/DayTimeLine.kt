/*
 * A custom ViewGroup that puts a caption above a three-column grid of six centred slot TextViews,
 * all created once in init. onMeasure gives every slot a third of the width less two gaps, and
 * sets the height from the caption plus lines rows of the tallest slot. onLayout then places only
 * the slots that are not GONE, row by row. The height never counts the visible slots itself, so
 * callers must keep setLines matching the rows that actually show.
 */
package ru.garnetix.common.view.time

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import ru.garnetix.common.Garnetix
import ru.garnetix.common.R

/**
 * One part of the day: its name (child 0) over six time slots (children 1..6), three to a line;
 * the slots that show take [setLines] lines.
 */
class DayTimeLine(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private var lines = 1
    private val gap = Garnetix.getDimen(R.dimen.margin_8dp)

    init {
        addView(TextView(context).apply { setTextColor(Garnetix.getClr(R.color.gray_2)) })
        repeat(6) {
            addView(TextView(context).apply {
                gravity = Gravity.CENTER
                setPadding(0, gap, 0, gap)
                setTextColor(Garnetix.getClr(R.color.color_text))
            })
        }
    }

    val label: TextView? get() = getChildAt(0) as? TextView

    fun getLabelAt(index: Int): TextView? = getChildAt(index) as? TextView

    fun setLines(lines: Int) {
        this.lines = lines
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Three columns share the width less two gaps; for example, width 360 with gap 24 gives
        // cells of (360 − 48) / 3 = 104.
        val cell = MeasureSpec.makeMeasureSpec((width - 2 * gap) / 3, MeasureSpec.EXACTLY)
        val free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), free)
        var slot = 0
        for (i in 1 until childCount) getChildAt(i).run {
            measure(cell, free)
            slot = maxOf(slot, measuredHeight)
        }
        // Each row adds one slot height plus one gap. That matches onLayout, which leaves one gap
        // under the caption and one between rows: caption + gap + lines·h + (lines−1)·gap.
        setMeasuredDimension(width, getChildAt(0).measuredHeight + lines * (slot + gap))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val top = getChildAt(0).run {
            layout(0, 0, measuredWidth, measuredHeight)
            measuredHeight + gap
        }
        var k = 0
        for (i in 1 until childCount) getChildAt(i).takeIf { it.visibility != GONE }?.run {
            // k counts visible slots only, so GONE slots leave no holes; for example, the fourth
            // visible slot (k 3) lands in column 0 of row 1.
            val x = k % 3 * (measuredWidth + gap)
            val y = top + k / 3 * (measuredHeight + gap)
            layout(x, y, x + measuredWidth, y + measuredHeight)
            k++
        }
    }
}
