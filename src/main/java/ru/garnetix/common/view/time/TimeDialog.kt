/*
 * Shows, as a bottom sheet, every time held by one multi-time slot, using a TimeAdapter. The
 * caller must set hours, date and timeChooseListener before show, because onCreate reads these
 * lateinit fields and copies them into the adapter. position goes to the adapter as
 * parentPosition, so the choice is reported with the same position as a single-time tap. Once a
 * time is picked, the adapter closes this dialog.
 */
package ru.garnetix.common.view.time

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ru.garnetix.common.Garnetix
import ru.garnetix.common.R
import ru.garnetix.common.base.GridSpacingItemDecoration

class TimeDialog(
    context: Context, style: Int
): BottomSheetDialog(context, style) {

    lateinit var hours: ArrayList<String>
    lateinit var date: String
    lateinit var timeChooseListener: TimeChooseListener
    var position: Int = 0
    val adapter = TimeAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = View.inflate(context, R.layout.dialog_bottom_time_pick, null)
        setContentView(view)
        // Setting a transparent window background leaves only the inflated layout's own background
        // visible.
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adapter.hours = hours
        adapter.date = date
        adapter.parentPosition = position
        val rvTime = view.findViewById<RecyclerView>(R.id.rvTime)
        rvTime?.adapter = adapter
        adapter.timeChooseListener = timeChooseListener
        // Fewer than six times are shown in one column; six or more use a two-column grid with
        // spacing, so six times make three rows of two.
        if (hours.size < 6){
            rvTime?.layoutManager = LinearLayoutManager(context)
        } else {
            rvTime?.layoutManager = GridLayoutManager(context, 2)
            rvTime?.addItemDecoration(GridSpacingItemDecoration(2, Garnetix.getDimen(R.dimen.margin_16dp), true))
        }
    }
}
