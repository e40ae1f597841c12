/*
 * A RecyclerView holder whose subclasses fill their row in render for a given adapter position.
 */
package ru.garnetix.common.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that draws itself for a position. */
abstract class BaseViewHolder(open val containerView: View) : RecyclerView.ViewHolder(containerView) {
    abstract fun render(pos: Int)
}
