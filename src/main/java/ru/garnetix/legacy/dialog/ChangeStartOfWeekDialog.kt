/*
 * Builds a radio list of the weekdays in code, Monday first and Sunday last, and checks the day
 * the repository holds. A tap stores that day in the repository and pops this screen from its
 * container; the title is set on every resume.
 */
package ru.garnetix.legacy.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment
import java.text.DateFormatSymbols
import java.util.Calendar

/** A screen (pushed in the container) that picks the first day of the week; a pick is kept and closes it. */
class ChangeStartOfWeekDialog : BaseAppFragment() {

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RadioGroup(requireContext()).apply {
            val padding = Garnetix.getDimen(R.dimen.margin_16dp)
            setPadding(padding, padding, padding, padding)
            val names = DateFormatSymbols.getInstance().weekdays
            // Calendar numbers Sunday 1 and Saturday 7, so this order is 2..7 then 1; each day
            // number is also the button id, which check below relies on.
            for (day in (Calendar.MONDAY..Calendar.SATURDAY) + Calendar.SUNDAY) {
                addView(RadioButton(context).apply {
                    id = day
                    // DateFormatSymbols.weekdays is indexed by the same Calendar constants, so
                    // names[day] is the locale's name for that day.
                    text = names[day]
                    setOnClickListener {
                        viewModel.repository.startOfWeek = day
                        this@ChangeStartOfWeekDialog.parent?.popBackStack()
                    }
                })
            }
            // Runs after all buttons exist, since check selects by view id; a stored value outside
            // 1..7 leaves no button checked.
            check(viewModel.repository.startOfWeek)
        }

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(R.string.start_day_of_week_dialog_title)
    }

    companion object {
        @JvmStatic
        fun newInstance() = ChangeStartOfWeekDialog()
    }
}
