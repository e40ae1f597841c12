/*
 * Binds deals into cards of one shared layout for a RecyclerView, and exposes bindDeal so the
 * pager adapter fills its pages the same way. The adapter keeps its own copy of the deals.
 * setDiscounts replaces the whole list and redraws everything. addDiscounts appends a page and
 * announces only the inserted range. Click handlers are attached once per holder and report the
 * holder's position at tap time, not the position it was bound at.
 */
package ru.garnetix.module.navigation.deal.adapter

import android.annotation.SuppressLint
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.entity.Deal

/** The deals as a list of cards: a tap opens one ([onClick]), its button books it ([onBook]). */
class DealAdapter(private val onClick: (Int) -> Unit, private val onBook: (Int) -> Unit) :
    RecyclerView.Adapter<DealAdapter.Holder>(), DiscountsAdapter {

    private val items = arrayListOf<Deal>()

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_discount, parent, false))
        // bindingAdapterPosition is NO_POSITION (-1) while the holder is being removed or rebound,
        // so a tap in that window is dropped instead of passing a bad index.
        holder.itemView.setOnClickListener { holder.bindingAdapterPosition.takeIf { it >= 0 }?.let(onClick) }
        holder.itemView.findViewById<View>(R.id.record_button)
            .setOnClickListener { holder.bindingAdapterPosition.takeIf { it >= 0 }?.let(onBook) }
        return holder
    }

    /**
     * Always passes global = true, so every card in this list shows the company name.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) = bindDeal(holder.itemView, items[position], true)

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    override fun setDiscounts(discounts: ArrayList<Deal>) {
        items.clear()
        items.addAll(discounts)
        notifyDataSetChanged()
    }

    override fun addDiscounts(discounts: List<Deal>) {
        items.addAll(discounts)
        // The range starts at the old size: with 10 items and 5 added, size becomes 15 and the
        // inserted range covers indices 10 to 14.
        notifyItemRangeInserted(items.size - discounts.size, discounts.size)
    }
}

/** Shows [deal] in a card of list_item_discount; the company's name only where [global]. */
internal fun bindDeal(view: View, deal: Deal, global: Boolean) {
    view.findViewById<TextView>(R.id.discount_name).text = deal.name
    view.findViewById<TextView>(R.id.discount_value).apply {
        text = deal.discountValue
        setTextColor(Garnetix.getClr(deal.colorRes))
    }
    view.findViewById<TextView>(R.id.date).text =
        Html.fromHtml(Garnetix.getStr(R.string.discount_date, deal.endDate), Html.FROM_HTML_MODE_LEGACY)
    view.findViewById<TextView>(R.id.company_name).apply {
        text = deal.companyName
        visibility = if (global) View.VISIBLE else View.GONE
    }
    // Glide ties the request to the ImageView, so a recycled card's earlier load is replaced by
    // this one.
    view.findViewById<ImageView>(R.id.icon).let { Glide.with(it).load(deal.icon).into(it) }
}
