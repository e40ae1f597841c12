/*
 * The step builds its list by hand inside a ScrollView from the booking state held by
 * EntryActivity: workerList, services and masterId. In specialist mode each row sets masterId and
 * replaces this step with the services mode. In services mode the checkboxes list the services,
 * and the button hands the checked ones to EntryActivity.book. A boolean argument picks the mode,
 * so one class serves both steps.
 */
package ru.garnetix.module.multientry.steps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.activity.EntryActivity
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.entity.Service

/** A step of the booking: the specialist, or the services (those the specialist does, when there is one). */
class ChoiceFragment : BaseAppFragment() {

    override val viewModel: BlankViewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    private val specialists get() = arguments?.getBoolean(SPECIALISTS) == true

    /**
     * The host must be EntryActivity; the cast lets the step reach the booking state through
     * context.
     */
    override fun getContext() = activity as EntryActivity

    override fun onResume() {
        super.onResume()
        context.setCurrentTitle(if (specialists) R.string.booking_choose_specialist else R.string.booking_choose_services)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Kept as a local so the click listeners work on the activity the view was built in.
        val host = context
        val pad = Garnetix.getDimen(R.dimen.margin_16dp)
        val list = LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        if (specialists) {
            context.workerList.forEach { worker ->
                list.addView(TextView(inflater.context).apply {
                    // A null name or position is dropped rather than printed; when both are
                    // present, they take two lines.
                    text = listOfNotNull(worker.username, worker.position).joinToString("\n")
                    setPadding(0, pad / 2, 0, pad / 2)
                    setOnClickListener {
                        host.masterId = worker.id
                        host.replaceFragment(newInstance(false))
                    }
                })
            }
        } else {
            // With no specialist chosen, or one that is not in the list, this is null and every
            // service is offered. A specialist whose services list is null also leaves every
            // service in.
            val master = context.workerList.find { it.id == context.masterId }
            val boxes = context.services.filter { master?.services?.contains(it.id) ?: true }.map { service ->
                CheckBox(inflater.context).apply {
                    text = "${service.name} — ${service.getPrice()}"
                    // The tag carries the Service, so the button can read back the checked ones.
                    tag = service
                    list.addView(this)
                }
            }
            list.addView(Button(inflater.context).apply {
                setText(R.string.booking_next)
                setOnClickListener {
                    val chosen = boxes.filter { it.isChecked }.map { it.tag as Service }
                    // If nothing is checked, a message shows and the user stays on this step.
                    if (chosen.isEmpty()) showMessage(R.string.booking_no_services) else host.book(chosen)
                }
            })
        }
        return ScrollView(inflater.context).apply { addView(list) }
    }

    companion object {
        private const val SPECIALISTS = "specialists"

        fun newInstance(specialists: Boolean) = ChoiceFragment().apply {
            arguments = Bundle().apply { putBoolean(SPECIALISTS, specialists) }
        }
    }
}
