/*
 * Supplies the rows of the TimeDialog list, one time string per row. A time is shown as stored
 * when the app uses the 24-hour format and is turned into AM/PM otherwise. Tapping a row sends the
 * date, the time passed back through convertFromAmPm and parentPosition to the listener, then
 * closes the owning dialog. date and timeChooseListener are lateinit and must be set before any
 * row is tapped.
 */
package ru.garnetix.common.view.time

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.garnetix.common.Garnetix
import ru.garnetix.common.R
import ru.garnetix.common.base.BaseViewHolder
import ru.garnetix.common.databinding.ListItemTimeBinding
import ru.garnetix.common.utils.AmPmUtils

class TimeAdapter(
    val timeDialog: TimeDialog
) : RecyclerView.Adapter<BaseViewHolder>() {

    var hours: ArrayList<String> = arrayListOf()
        set(value) {
            // Assigning a new list redraws every row through notifyDataSetChanged.
            field = value
            notifyDataSetChanged()
        }
    lateinit var date: String
    lateinit var timeChooseListener: TimeChooseListener
    var parentPosition: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return TimeHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.list_item_time, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.render(position)
    }

    override fun getItemCount(): Int {
        return hours.size
    }

    inner class TimeHolder(override val containerView: View): BaseViewHolder(containerView) {
        private val binding = ListItemTimeBinding.bind(containerView)
        init {
            // The listener is set once for each holder and reads bindingAdapterPosition at tap
            // time, so a recycled holder reports the time it is showing now.
            itemView.setOnClickListener {
                timeChooseListener.onTimeChoose(
                    date,
                    AmPmUtils.convertFromAmPm(hours[bindingAdapterPosition]),
                    parentPosition
                )
                timeDialog.dismiss()
            }
        }

        /**
         * pos is not used; the row is read at bindingAdapterPosition, which is the same index
         * while the row is being bound.
         */
        override fun render(pos: Int) {

            if (Garnetix.is24HourFormat()){
                binding.tvTime.text = hours[bindingAdapterPosition]
            } else {
                binding.tvTime.text = AmPmUtils.convertToAmPm(hours[bindingAdapterPosition])
            }
        }


    }
}
