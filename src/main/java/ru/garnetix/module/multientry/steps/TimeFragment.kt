/*
 * The step walks EntryActivity's multiEntries one booking at a time. showBooking asks for the free
 * dates of the current booking and fills the row of days, and showDay puts a MultiEntryTimeView
 * for that day under them. A chosen time comes back in onTimeChoose, which writes it to every
 * entry of that booking and moves to the next booking, or reserves all of them after the last.
 * position is the booking being shown and goes to the time view, so each answer names its booking.
 */
package ru.garnetix.module.multientry.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.retrofit.request.ReservationRequest
import ru.garnetix.common.entity.retrofit.request.SimpleDatesRequest
import ru.garnetix.common.utils.DateUtil
import ru.garnetix.common.view.time.MultiEntryTimeView
import ru.garnetix.common.view.time.TimeChooseListener
import ru.garnetix.module.multientry.summary.SuperEntrySummary
import java.text.SimpleDateFormat
import java.util.Locale

/** A step of the booking: a day and a time for each booking in turn; then the times are held and the summary shows. */
class TimeFragment : BaseAppFragment(), TimeChooseListener {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private var position = 0
    private lateinit var title: TextView
    private lateinit var days: LinearLayout
    private lateinit var times: FrameLayout

    override fun getContext() = activity as EntryActivity

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.booking_choose_time)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val c = inflater.context
        val pad = Garnetix.getDimen(R.dimen.margin_16dp)
        title = TextView(c)
        days = LinearLayout(c)
        times = FrameLayout(c)
        return ScrollView(c).apply {
            addView(LinearLayout(c).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, pad, pad, pad)
                addView(title)
                addView(HorizontalScrollView(c).apply { addView(days) })
                addView(times)
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Times from an earlier pass are cleared, so coming back to this step restarts at the
        // first booking with no times chosen.
        context.multiEntries.forEach { it.clearTime() }
        showBooking(0)
    }

    private fun showBooking(position: Int) {
        this.position = position
        val booking = context.multiEntries[position]
        booking.entries.forEach { it.workerId = context.masterId }
        title.text = booking.entries.flatMap { it.services }.joinToString { it.name ?: "" }
        days.removeAllViews()
        // Both rows are cleared at once, so the previous booking's days and times don't show while
        // the new dates load.
        times.removeAllViews()
        viewModel.safeApiCall({
            // The last flag is true only in create mode 32, the same mode in which onTimeChoose
            // records moveDate and moveTime.
            viewModel.repository.apiFreeDates(
                SimpleDatesRequest(booking, context.masterId, context.discountId, context.companyId, context.createMode == 32))
        }, {
            it.data.forEach { day -> days.addView(dayView(day)) }
            it.data.firstOrNull()?.let(::showDay)
        }, { viewModel.onError(it) })
    }

    private fun dayView(day: String) = TextView(requireContext()).apply {
        val pad = Garnetix.getDimen(R.dimen.margin_12dp)
        // The day arrives as yyyy-MM-dd and is parsed in Locale.US, then shown as weekday, day and
        // short month in the device's language.
        text = SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day)!!)
        tag = day
        setPadding(pad, pad, pad, pad)
        setOnClickListener { showDay(day) }
    }

    private fun showDay(day: String) {
        for (i in 0 until days.childCount) days.getChildAt(i).run {
            setBackgroundColor(Garnetix.getClr(if (tag == day) R.color.gray_6 else R.color.transparent))
        }
        val host = context
        // position is copied now, so the time view belongs to the booking shown when the day was
        // tapped.
        val index = position
        times.removeAllViews()
        times.addView(MultiEntryTimeView(requireContext(), host.companyId, viewModel).apply {
            date = day
            setEntries(ArrayList(host.multiEntries[index].entries))
            setDiscountId(host.discountId)
            setEntryPosition(index)
            setTimeChooseListener(this@TimeFragment)
        })
    }

    override fun onTimeChoose(date: String?, time: String?, position: Int) {
        context.multiEntries[position].entries.forEach {
            // Date and time are joined with ":00" for the seconds, so a time of 09:30 is written
            // as "<date> 09:30:00"; the millis come from the pair without seconds.
            it.timeBegin = "$date $time:00"
            it.millisStart = DateUtil.getMillisWithTime("$date $time")
        }
        if (context.createMode == 32) {
            context.moveDate = date ?: ""
            context.moveTime = time
        }
        // With 3 bookings, the choices at positions 0 and 1 show the next booking, and the choice
        // at 2 reserves.
        if (position + 1 < context.multiEntries.size) showBooking(position + 1) else reserve()
    }

    private fun reserve() {
        showProgressDialog()
        viewModel.safeApiCall({ viewModel.repository.apiReserve(ReservationRequest(context.multiEntries, context.companyId)) }, {
            hideProgressDialog()
            val entries = context.multiEntries.flatMap { booking -> booking.entries }
            // The answer's records and workers match the entries flattened across the bookings in
            // order: the i-th entry of all bookings gets the i-th id and worker.
            entries.forEachIndexed { i, entry ->
                entry.id = it.data.records[i]
                entry.workerId = it.data.workers[i]
            }
            context.moveWorkerId = entries[0].workerId
            context.replaceFragment(SuperEntrySummary.newInstance(context.multiEntries, it.data))
        }, {
            hideProgressDialog()
            viewModel.onError(it)
            // A failed hold clears every chosen time and restarts at the first booking, so all
            // times are picked again.
            context.multiEntries.forEach { booking -> booking.clearTime() }
            showBooking(0)
        })
    }
}
