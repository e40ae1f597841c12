/*
 * Treats horizontal and vertical as raw pixels, with no density scaling. The bottom offset is
 * always zero, so two neighbouring items sit exactly vertical px apart and nothing is added under
 * the last item.
 */
package ru.garnetix.common.view.recycler

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Keeps [horizontal] px on both sides of each item and [vertical] px above it. */
class MarginDecoration(context: Context, private val horizontal: Int, private val vertical: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, vertical, horizontal, 0)
    }
}
