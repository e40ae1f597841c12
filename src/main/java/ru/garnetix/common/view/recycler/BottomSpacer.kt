/*
 * Gives only the adapter's last item a bottom offset, scaling dp to pixels by the screen density;
 * for example, dp 16 at density 2.75 gives 44 px.
 */
package ru.garnetix.common.view.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves [dp] of space below the last item of a list. */
class BottomSpacer(private val dp: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
            outRect.bottom = (dp * view.resources.displayMetrics.density).toInt()
        }
    }
}
