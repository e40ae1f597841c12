/*
 * Fills one summary card from one or more entries. The first entry supplies the start time,
 * comment and conditions, while services, specialists and price are gathered across all of them.
 * Both summary adapters create it and call bind on every bind, passing callbacks for the comment
 * and delete buttons. The holder keeps no state of its own.
 */
package ru.garnetix.module.multientry.summary

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.R
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.entity.Worker
import ru.garnetix.common.entity.retrofit.response.ReservationResponse
import ru.garnetix.common.utils.DateUtil
import ru.garnetix.common.utils.FormatUtils
import ru.garnetix.common.utils.GarnetixUtils

/** A card of the summary: the time, services, specialists and price of entries, and what can be done with them. */
class EntryHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_super_entry, parent, false)) {

    /**
     * Every id is read as a TextView, the buttons included, and each call looks the view up anew.
     */
    private fun text(id: Int): TextView = itemView.findViewById(id)

    /** [entries] share the card; the comment and the conditions are those of the first. */
    fun bind(
        entries: List<Entry>, reservation: ReservationResponse.Data?, currency: String?, workers: List<Worker>?,
        listener: SuperEntrySummary.ChangeEntryListener, onComment: () -> Unit, onDelete: () -> Unit,
    ) {
        // An empty list binds nothing.
        val first = entries.firstOrNull() ?: return
        text(R.id.tv_entry_time).text = DateUtil.createUIDate(first.millisStart)
        text(R.id.tv_entry_services).text = entries.flatMap { it.services }.joinToString { it.name ?: "" }
        // Duplicate names collapse, so two entries with the same specialist list that name once; a
        // missing name counts as empty.
        text(R.id.tv_entry_master).text =
            entries.map { GarnetixUtils.findWorkerByID(it.workerId, workers).username ?: "" }.distinct().joinToString()
        val price = entries.flatMap { it.services }.sumOf { it.cost.toDouble() }.toFloat()
        // A trailing " ₽" from the formatter is dropped before the currency is appended, so the
        // sign never appears twice; without a currency the ruble sign is used.
        text(R.id.tv_entry_price).text = FormatUtils.getMoneyValue(price).removeSuffix(" ₽") + " " + (currency ?: "₽")
        text(R.id.tv_entry_comment).apply {
            text = first.comment
            visibility = if (first.comment.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        text(R.id.btn_entry_comment).setOnClickListener { onComment() }
        text(R.id.btn_entry_delete).setOnClickListener { onDelete() }
        // Only the first entry's id is matched against the reservation's conditions.
        val condition = reservation?.conditions?.find { it.id == first.id }
        text(R.id.btn_entry_conditions).apply {
            visibility = if (condition == null) View.GONE else View.VISIBLE
            setOnClickListener { condition?.let(listener::onConditionsClicked) }
        }
    }
}
