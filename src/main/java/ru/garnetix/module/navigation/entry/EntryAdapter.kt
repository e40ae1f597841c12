/*
 * Renders appointment rows into one layout whose buttons follow a single past flag shared by all
 * rows: upcoming rows offer cancel and move, past rows offer hide, repeat and rate. Listeners are
 * set once per holder in init and report bindingAdapterPosition, so the host looks the entry up by
 * position in its own list. The list is a private copy that setEntries replaces, addItems appends
 * to and clear empties, each with the matching change notice.
 */
package ru.garnetix.module.navigation.entry

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.entity.Promocode
import ru.garnetix.common.utils.DateUtil
import ru.garnetix.common.utils.FormatUtils

/**
 * The rows of the entries tabs: company, date, services, specialist, price, promo code, and the
 * buttons the entry allows: cancel and move (upcoming), hide, again and rate (past), contact and
 * conditions.
 */
class EntryAdapter(private val listener: OnItemClickListener) : RecyclerView.Adapter<EntryAdapter.Holder>() {

    interface OnItemClickListener {
        fun onPromocodeClick(promocode: Promocode?)
        fun onItemClick(position: Int)
        fun onConnectClick(position: Int, view: View)
        fun onMoveClick(position: Int)
        fun onRetryClick(position: Int)
        fun onCancelClick(position: Int)
        fun onCompanyClick(position: Int)
        fun onConditionsClick(position: Int)
        fun onRateClick(position: Int)
    }

    private val entries = arrayListOf<Entry>()
    /**
     * Applies to every row at once, which is why setPast redraws them all.
     */
    private var past = false

    /** Shows a copy of [list]. */
    @SuppressLint("NotifyDataSetChanged")
    fun setEntries(list: ArrayList<Entry>) {
        entries.clear()
        entries.addAll(list)
        notifyDataSetChanged()
    }

    fun addItems(list: List<Entry>) {
        // Captured before adding, so it is the first new index: with 20 rows and 10 added, the
        // inserted range covers 20 to 29.
        val start = entries.size
        entries.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setPast(past: Boolean) {
        this.past = past
        notifyDataSetChanged()
    }

    fun clear() {
        // Taken before clearing; reading the size afterwards would announce zero removals.
        val count = entries.size
        entries.clear()
        notifyItemRangeRemoved(0, count)
    }

    override fun getItemCount() = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_entry, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(entries[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private fun text(id: Int): TextView = itemView.findViewById(id)

        init {
            // Set once per holder rather than in bind, so recycled rows keep the same listeners
            // and read the position only at tap time.
            itemView.setOnClickListener { listener.onItemClick(bindingAdapterPosition) }
            text(R.id.company_name).setOnClickListener { listener.onCompanyClick(bindingAdapterPosition) }
            // Passes the promo code itself, read from the entry at tap time, rather than a
            // position.
            text(R.id.promocode).setOnClickListener { listener.onPromocodeClick(entries[bindingAdapterPosition].promocode) }
            text(R.id.cancel_button).setOnClickListener { listener.onCancelClick(bindingAdapterPosition) }
            text(R.id.move_button).setOnClickListener { listener.onMoveClick(bindingAdapterPosition) }
            text(R.id.repeat_button).setOnClickListener { listener.onRetryClick(bindingAdapterPosition) }
            text(R.id.rate_button).setOnClickListener { listener.onRateClick(bindingAdapterPosition) }
            text(R.id.contact_button).setOnClickListener { listener.onConnectClick(bindingAdapterPosition, it) }
            text(R.id.conditions_button).setOnClickListener { listener.onConditionsClick(bindingAdapterPosition) }
        }

        fun bind(entry: Entry) {
            text(R.id.company_name).text = entry.company?.name
            text(R.id.date).text = DateUtil.createUIDate(entry.millisStart)
            // Names are joined with the default ", " separator; a service without a name adds an
            // empty string.
            text(R.id.services).text = entry.services.joinToString { it.name ?: "" }
            // show returns the TextView, so visibility and text are set in one chain; a row
            // without a worker name hides the field.
            show(R.id.worker_name, !entry.workerName.isNullOrEmpty()).text = entry.workerName
            // The services' costs are summed as doubles and narrowed to Float for formatting:
            // services costing 1500 and 700 show 2200.
            text(R.id.price).text = FormatUtils.getMoneyValue(entry.services.sumOf { it.cost.toDouble() }.toFloat())
            // The text is set even when the field is hidden; with no code the label ends with ":
            // ".
            show(R.id.promocode, entry.promocode != null).text =
                Garnetix.getStr(R.string.promocode) + ": " + entry.promocode?.code.orEmpty()
            // Always visible; only its label changes with past, and both cases reach
            // onCancelClick.
            show(R.id.cancel_button, true).setText(if (past) R.string.hide else R.string.cancel)
            show(R.id.move_button, !past)
            show(R.id.repeat_button, past)
            // A rating of 0 means not rated yet and shows the prompt; any other value is formatted
            // into your_rating.
            show(R.id.rate_button, past).text =
                if (entry.rating == 0) Garnetix.getStr(R.string.rate_visit) else Garnetix.getStr(R.string.your_rating, entry.rating)
            show(R.id.contact_button, entry.company != null)
            // Shown only when the entry's rule flag is set.
            show(R.id.conditions_button, entry.rule)
        }

        private fun show(id: Int, visible: Boolean) = text(id).apply { visibility = if (visible) View.VISIBLE else View.GONE }
    }
}
