/*
 * Loads the free time slots for one date and the chosen entries, sorts them into up to four
 * time-of-day rows and draws them into a DayTimeView made of DayTimeLine rows. When the view is
 * attached, it queries the repository if the model is empty; otherwise it redraws from the model
 * it already has, which parseDates can also fill from data loaded elsewhere. The entries, date and
 * view model are dereferenced with !! during the query, so they must be set before the view is
 * attached; diffTime, discountId, position and the listener should be set before then too. Tapping
 * a slot that holds one time reports it straight to the TimeChooseListener, and tapping a slot
 * that holds several opens a TimeDialog that lists them.
 */
package ru.garnetix.common.view.time

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import io.reactivex.functions.Consumer
import ru.garnetix.common.Garnetix
import ru.garnetix.common.R
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.Entry
import ru.garnetix.common.entity.retrofit.request.MultiTimesRequest
import ru.garnetix.common.entity.retrofit.request.ServiceTimeRequest
import ru.garnetix.common.entity.retrofit.response.ServiceTimeResponse
import ru.garnetix.common.entity.retrofit.response.TimesResponse
import ru.garnetix.common.utils.AmPmUtils
import ru.garnetix.common.utils.DateUtil
import ru.garnetix.common.utils.GarnetixUtils

class MultiEntryTimeView : LinearLayout {
    private lateinit var container: View
    var date: String? = null
    /**
     * Sent with both request types; it stays 0 unless setDiscountId is called.
     */
    private var discountId: Int = 0
    /**
     * Picks the request: false asks for times for all entries together, true asks for the first
     * entry's worker only.
     */
    private var diffTime: Boolean = false
    private var dayTimeView: DayTimeView? = null
    var position: Int = 0
    private var entries: ArrayList<Entry>? = null
    /**
     * Only the three-argument constructor sets this; queryDates needs it non-null.
     */
    private var viewModel: BlankViewModel? = null
    @JvmField
    var pagerPosition: Int = 0
    private var company: Int = 0
    private var timeChooseListener: TimeChooseListener? = null
    /**
     * Keys 0 to 3 are night, morning, day and evening. Each value lists slots, and each slot is a
     * list of strings whose first item is the time shown on the button. A slot with more than one
     * item opens a dialog.
     */
    private var dayModel: SparseArray<ArrayList<ArrayList<String>>> = SparseArray()

    constructor(context: Context, company: Int, viewModel: BlankViewModel) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        container = inflater.inflate(R.layout.view_day_time, this)
        this.viewModel = viewModel
        this.company = company
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        container = inflater.inflate(R.layout.view_day_time, this)
    }

    fun setDiffTime(diffTime: Boolean) {
        this.diffTime = diffTime
    }

    fun setDiscountId(discountId: Int) {
        this.discountId = discountId
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        dayTimeView = container.findViewById(R.id.spinners_area)
        // An empty model means nothing has been loaded, or the last query found no slots, so a new
        // query runs. A view attached again with data only redraws.
        if (dayModel.size() == 0)
            queryDates(true)
        else
            setupView()
    }


    fun setEntries(entries: ArrayList<Entry>?) {
        this.entries = entries
    }


    @SuppressLint("CheckResult")
    fun queryDates(showLoader: Boolean) {
        if (showLoader) {
            container.findViewById<View>(R.id.progress_bar).visibility = VISIBLE
        }

        if (diffTime.not()) {
            viewModel!!.executeQuery(
                RepositoryImpl.getInstance().apiGetTimes(
                    MultiTimesRequest(
                        entries!!,
                        date!!,
                        company,
                        discountId
                    )
                ),
                Consumer<TimesResponse> {
                    it.apply {
                        if (isError()) {
                            container.findViewById<View>(R.id.progress_bar).visibility = GONE
                            viewModel!!.onError(getError())
                        } else {
                            // A new map replaces the old one, so slots from an earlier response
                            // are never mixed into this one.
                            dayModel = SparseArray()
                            container.findViewById<View>(R.id.progress_bar).visibility = GONE
                            data.forEach { hour ->
                                addDayTimeToModel(hour)
                            }
                            setupView()

                        }
                    }
                },
                Consumer<Throwable> {
                    container.findViewById<View>(R.id.progress_bar).visibility = GONE
                    viewModel!!.onError(it)
                }
            )
        } else {
            // Only the first entry is sent, together with its workerId; entries must hold at least
            // one item here.
            val entry = entries!![0]
            viewModel!!.executeQuery(
                RepositoryImpl.getInstance().apiGetTimeList(
                    ServiceTimeRequest(
                        date!!, entry, company, entry.workerId, discountId
                    )
                ),
                Consumer<ServiceTimeResponse> {
                    it.apply {
                        if (isError()) {
                            container.findViewById<View>(R.id.progress_bar).visibility = GONE
                            viewModel!!.onError(getError())
                        } else {
                            dayModel = SparseArray()
                            container.findViewById<View>(R.id.progress_bar).visibility = GONE
                            // Each worker item carries its own list of times, and all of them are
                            // put into one model, so the rows do not keep the workers apart.
                            data.forEach { workerTime ->
                                workerTime.time.forEach {hour ->
                                    addDayTimeToModel(hour)
                                }
                            }
                            setupView()
                        }
                    }
                },
                Consumer<Throwable> {
                    container.findViewById<View>(R.id.progress_bar).visibility = GONE
                    viewModel!!.onError(it)
                }
            )
        }
    }

    /**
     * Rebuilds the model without a network call and does not redraw; onAttachedToWindow then sees
     * a non-empty model and only calls setupView.
     */
    fun parseDates(times: ArrayList<ArrayList<String>>) {
        dayModel = SparseArray()
        times.forEach { hour ->
            addDayTimeToModel(hour)
        }
    }


    // Sorts a slot into one of four rows: 0 night, 1 morning, 2 day, 3 evening
    private fun addDayTimeToModel(hour: ArrayList<String>) {
        // The hour comes from parsing date plus the slot's first string, so date must be set
        // before this runs. For example, "14:30" gives hour 14 and lands in row 2.
        val hours = DateUtil.getHourFromDate(DateUtil.getMillisWithTime(date + " " + hour[0]))

        if (hours in 0..5){
            addHourToDayModel(0, hour)
        }
        if (hours in 6..11){
            addHourToDayModel(1, hour)
        }
        if (hours in 12..17){
            addHourToDayModel(2, hour)
        }
        if (hours in 18..23){
            addHourToDayModel(3, hour)
        }
    }

    private fun addHourToDayModel(
        timeOfDay: Int, hour: ArrayList<String>
    ) {
        // A row is created only when its first slot arrives, so the model holds only the
        // time-of-day rows that have slots.
        if (dayModel[timeOfDay] == null) {
            dayModel.put(timeOfDay, arrayListOf())
        }
        dayModel[timeOfDay]?.add(hour)
    }


    private fun setupView() {
        dayTimeView?.setNumRows(dayModel.size())
        for (idx in 0..3) {
            val daytimeLine = dayTimeView?.getChildAt(idx) as DayTimeLine?
            daytimeLine?.visibility = if (idx < dayModel.size()) VISIBLE else GONE
            daytimeLine?.label?.visibility = VISIBLE
            // For lines past the number of model rows, keyAt fails and the catch skips the rest of
            // that line; the visibility above has already hidden it.
            val times = try {
                daytimeLine?.label?.text =
                    GarnetixUtils.getLabel(dayModel.keyAt(idx))
                dayModel[dayModel.keyAt(idx)]
            } catch (e: ArrayIndexOutOfBoundsException) {
                continue
            }

            times?.apply {
                // Uses the same rule as getLineCount: up to three slots fit on one line, and four
                // or more need two.
                daytimeLine?.setLines(if (size <= 3) 1 else 2)
                // Each line has six slot buttons at children 1 to 6, so the slot index is shifted
                // by one. Any slots after the sixth are not drawn, and with four slots buttons 5
                // and 6 are hidden.
                for (index in 0..5) {
                    if (index + 1 > size) {
                        daytimeLine?.getChildAt(index + 1)?.visibility = GONE
                    } else {
                        daytimeLine?.getChildAt(index + 1)?.visibility = VISIBLE
                        val label =
                            daytimeLine?.getLabelAt(index + 1)
                        if (Garnetix.is24HourFormat()){
                            label?.text = get(index)[0]
                        } else {
                            label?.text = AmPmUtils.convertToAmPm(get(index)[0])
                        }

                        // The background tells a single time apart from a slot that opens a list.
                        label?.setBackgroundResource(
                            if (get(index).size == 1) R.drawable.background_time_single else R.drawable.background_time_multi
                        )
                        label?.visibility = VISIBLE
                        label?.setOnClickListener { clicked ->
                            if (get(index).size == 1) {
                                timeChooseListener?.onTimeChoose(
                                    date,
                                    AmPmUtils.convertFromAmPm(get(index)[0]),
                                    position
                                )
                            } else {
                                // TimeDialog reads date, hours and timeChooseListener in onCreate,
                                // so all three are set before show. A click here requires a
                                // listener to be set.
                                val dialog = TimeDialog(
                                    clicked.rootView.context,
                                    R.style.AppBottomSheetDialogTheme
                                )
                                dialog.date = date!!
                                dialog.hours = get(index)
                                dialog.position = position
                                dialog.timeChooseListener = timeChooseListener!!
                                dialog.show()
                            }
                        }
                    }
                }
            }
        }
        dayTimeView?.visibility = View.VISIBLE
    }


    /**
     * Counts the display lines the model needs: 1 for a row with up to three slots and 2 for a
     * longer one. Rows with 2 and 5 slots give 3.
     */
    fun getLineCount(): Int {
        var res = 0
        dayModel.let { time ->
            for (i in 0 until time.size()) {
                val slots = time[time.keyAt(i)]
                slots!!.apply {
                    res += if (size > 3) 2 else 1
                }
            }
        }
        return res
    }


    fun setEntryPosition(position: Int) {
        this.position = position
    }

    fun setTimeChooseListener(timeChooseListener: TimeChooseListener?) {
        this.timeChooseListener = timeChooseListener
    }


}
