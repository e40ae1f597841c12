/*
 * Renders a PowerSpinner's string options as padded text rows and tracks the picked index. A tap
 * on a row goes through notifyItemSelected, which updates the index and tells the spinner, then
 * tells the listener both the old and the new choice. setItems replaces the options without
 * touching the index.
 */
package ru.garnetix.module.navigation.deal.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener
import com.skydoves.powerspinner.PowerSpinnerInterface
import com.skydoves.powerspinner.PowerSpinnerView
import ru.garnetix.R
import ru.garnetix.common.Garnetix

/** The options of a PowerSpinner as lines of text; a tap picks one and tells [listener]. */
class ChannelSpinnerAdapter(spinner: PowerSpinnerView?, listener: OnSpinnerItemSelectedListener<String>) :
    RecyclerView.Adapter<ChannelSpinnerAdapter.Holder>(), PowerSpinnerInterface<String> {

    /**
     * -1 means nothing has been picked yet.
     */
    override var index: Int = -1
    /**
     * The spinner must not be null; otherwise the constructor throws.
     */
    override val spinnerView: PowerSpinnerView = spinner!!
    override var onSpinnerItemSelectedListener: OnSpinnerItemSelectedListener<String>? = listener
    private val items = arrayListOf<String>()

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val padding = Garnetix.getDimen(R.dimen.margin_12dp)
        val holder = Holder(TextView(parent.context).apply {
            setPadding(padding, padding, padding, padding)
            setTextColor(Garnetix.getClr(R.color.color_text))
        })
        // The position is read at tap time, and a negative one, from a row no longer bound, is
        // ignored.
        holder.text.setOnClickListener { holder.bindingAdapterPosition.takeIf { it >= 0 }?.let(::notifyItemSelected) }
        return holder
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position]
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    override fun setItems(itemList: List<String>) {
        items.clear()
        items.addAll(itemList)
        notifyDataSetChanged()
    }

    override fun notifyItemSelected(index: Int) {
        // Out-of-range indexes, including any given before items are set, are ignored.
        if (index !in items.indices) return
        val oldIndex = this.index
        this.index = index
        spinnerView.notifyItemSelected(index, items[index])
        // On the first pick the old index is -1 and its item is null.
        onSpinnerItemSelectedListener?.onItemSelected(oldIndex, items.getOrNull(oldIndex), index, items[index])
    }
}
