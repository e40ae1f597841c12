/*
 * Shows a bottom dialog that offers either to cancel or to move an appointment. newInstance puts
 * the entry, a mode flag and the entry's confirmation text into the arguments. onViewCreated reads
 * these back to label the action button, choose whether it is visible and fill the optional
 * message. Tapping the action button sends a "cancel" or "move" signal that carries the entry. The
 * other button just closes the dialog.
 */
package ru.garnetix.module.navigation.entry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.entity.Entry
import ru.garnetix.databinding.DialogRulesCancelBinding

class RuleDialog: BaseBottomDialog() {
    private var binding: DialogRulesCancelBinding? = null
    override val viewModel: BlankViewModel by lazy {
        ViewModelProvider(this).get(BlankViewModel::class.java)
    }
    /**
     * No toolbar, and the title is empty.
     */
    override var isToolbar: Boolean = false
    override val title: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogRulesCancelBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, so the flag is in place before the view is created.
        isTransparent = true
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        // A nullable Boolean. Missing arguments give null, which the code treats the same as
        // false, meaning "move".
        val mode = arguments?.getBoolean("mode")
        binding?.btnChangeAppointment?.text = Garnetix.getStr(if (mode == true) R.string.cancel_appointment else R.string.move_appointment)

        binding?.btnCancel?.setOnClickListener {
            closeDialog()
        }

        // The action button is shown only when the entry's showCancel is true, whatever the mode.
        binding?.btnChangeAppointment?.visibility = if (arguments
                ?.getParcelableExtra("entry", Entry::class.java)?.showCancel == true
        ) View.VISIBLE else View.GONE
        val message = arguments?.getString("message")
        binding?.apply {
            tvMessage.text = message
            // A null or empty message hides both the text and its separator.
            tvMessage.visibility = if (!(message.isNullOrEmpty())) View.VISIBLE else View.GONE
            tvMessageSeparator.visibility = if ((message.isNullOrEmpty())) View.GONE else View.VISIBLE
        }


        binding?.btnChangeAppointment?.setOnClickListener {
            // The entry is read again from the arguments, so a null entry is passed on as null.
            sendSignal(if (mode == true) "cancel" else "move",   Bundle().apply {
                putParcelable("entry", arguments?.getParcelableExtra("entry", Entry::class.java))
            })
        }
    }

    /**
     * Ignores the code and always closes the dialog.
     */
    override fun closeDialog(code: Int) {
        closeDialog()
    }

    companion object{
        /**
         * cancel = true sets the dialog to "cancel" mode, and false sets it to "move".
         */
        fun newInstance(cancel:Boolean, entry: Entry): BaseBottomDialog {
            val bundle = Bundle().apply {
                putParcelable("entry", entry)
                putBoolean("mode", cancel)
                putString("message", entry.confirmationText)
            }
            return RuleDialog().apply {
                    arguments = bundle
                }
        }

    }
}
