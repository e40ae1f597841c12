/*
 * Shows one card per MultiEntry in multiEntries, and each card carries all of that booking's
 * entries. The fields are set from outside and read at bind time, so changes show once the adapter
 * is notified.
 */
package ru.garnetix.module.multientry.summary

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.common.entity.MultiEntry
import ru.garnetix.common.entity.Worker
import ru.garnetix.common.entity.retrofit.response.ReservationResponse

/** One card per booking whose entries share a time; deleting a card deletes the booking. */
class MultiOneTimeAdapter(private val listener: SuperEntrySummary.ChangeEntryListener) : RecyclerView.Adapter<EntryHolder>() {

    var reservation: ReservationResponse.Data? = null
    var currency: String? = null
    var multiEntries = arrayListOf<MultiEntry>()
    var workers: List<Worker>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = EntryHolder(parent)

    override fun getItemCount() = multiEntries.size

    override fun onBindViewHolder(holder: EntryHolder, position: Int) {
        // Unlike the other summary adapter, this one passes 0 first to onCommentClicked and the
        // card's position second; positions are read at tap time.
        holder.bind(multiEntries[position].entries, reservation, currency, workers, listener,
            { listener.onCommentClicked(0, holder.bindingAdapterPosition) },
            { listener.onDelete(holder.bindingAdapterPosition) })
    }
}
