/*
 * Shows a bottom dialog holding promo-code conditions text. newInstance puts the text into the
 * fragment's arguments, and onViewCreated reads it back into the inflated layout's text view, so
 * the dialog has to be built through newInstance for any text to appear. The close button and
 * closeDialog both just dismiss it.
 */
package ru.garnetix.module.multientry.summary.promocode.conditions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.databinding.DialogPromocodeConditionsBinding

/**
 * Dialog, displaying the conditions of a promo-code.
 */
class PromocodeConditionsDialog : BaseBottomDialog() {

    /**
     * Lazy, so ViewModelProvider is queried on first access rather than while the fragment is
     * being constructed.
     */
    private val viewModelInstance by lazy {
        ViewModelProvider(this).get(BlankViewModel::class.java)
    }

    override val viewModel: BlankViewModel
        get() = viewModelInstance

    override var isToolbar: Boolean = false

    override val title: String = ""

    /**
     * Null until onCreateView inflates it, so the safe calls below do nothing without a view.
     */
    private var binding: DialogPromocodeConditionsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isDisableScrollView = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        binding = DialogPromocodeConditionsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null text leaves the conditions view empty.
        binding?.tvConditions?.text = arguments?.getString(TEXT)
        binding?.btnClose?.setOnClickListener { dismiss() }
    }

    companion object {
        private const val TEXT = "text"

        /**
         * The text goes into arguments, not a field, because Android restores the arguments bundle
         * when it recreates the fragment.
         */
        fun newInstance(text: String?): PromocodeConditionsDialog {
            val args = Bundle()
            args.putString(TEXT, text)

            val fragment = PromocodeConditionsDialog()
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * The code is ignored: every close request dismisses the dialog.
     */
    override fun closeDialog(code: Int) {
        dismiss()
    }
}
