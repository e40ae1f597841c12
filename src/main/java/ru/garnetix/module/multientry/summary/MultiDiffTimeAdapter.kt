/*
 * Shows each entry of a single MultiEntry on its own card, counted by allSize and fetched by
 * getEntryAt. The four fields are set from outside and read at bind time.
 */
package ru.garnetix.module.multientry.summary

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.common.entity.MultiEntry
import ru.garnetix.common.entity.Worker
import ru.garnetix.common.entity.retrofit.response.ReservationResponse

/** One card per entry of a booking whose entries each have their own time. */
class MultiDiffTimeAdapter(private val listener: SuperEntrySummary.ChangeEntryListener) : RecyclerView.Adapter<EntryHolder>() {

    var reservation: ReservationResponse.Data? = null
    var currency: String? = null
    var model: MultiEntry? = null
    var workers: List<Worker>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EntryHolder(parent)

    override fun getItemCount() = model?.allSize() ?: 0

    override fun onBindViewHolder(holder: EntryHolder, position: Int) {
        // A null entry becomes an empty list, which bind skips. Positions are read on tap, so they
        // follow moved items. The position goes first to onCommentClicked and 0 second.
        holder.bind(listOfNotNull(model?.getEntryAt(position)), reservation, currency, workers, listener,
            { listener.onCommentClicked(holder.bindingAdapterPosition, 0) },
            { listener.onDelete(holder.bindingAdapterPosition) })
    }
}
