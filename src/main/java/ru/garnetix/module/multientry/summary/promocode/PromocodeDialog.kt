/*
 * Shows a promocode bottom dialog whose Compose UI is rebuilt from the view model's state.
 * onCreate reads the arguments stored by newInstance and sends them as an InitParameters intent.
 * Each state change then redraws the screen, and text edits, close and apply actions go back to
 * the view model as intents through sendIntent.
 */
package ru.garnetix.module.multientry.summary.promocode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import ru.garnetix.R
import ru.garnetix.common.base.getParcelableExtra
import ru.garnetix.common.base.setTint
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.databinding.DialogComposeBinding
import ru.garnetix.common.entity.Promocode
import ru.garnetix.module.multientry.summary.promocode.composables.Promocode
import ru.garnetix.module.multientry.summary.promocode.mvi.PromocodeIntent

class PromocodeDialog : BaseBottomDialog() {

    override var isToolbar: Boolean = false

    override val viewModel: PromocodeViewModel by lazy {
        ViewModelProvider(this)[PromocodeViewModel::class.java]
    }

    override val title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDisableScrollView(true)
        // A missing bundle or key gives an empty id list, so InitParameters always gets a non-null
        // list, while the promocode may be null.
        val appointmentsIds = arguments?.getLongArray("entry_id") ?: LongArray(0)
        val promocode = arguments?.getParcelableExtra("PROMOCODE", Promocode::class.java)
        sendIntent(PromocodeIntent.InitParameters(promocode, appointmentsIds.toList()))
    }

    private var binding: DialogComposeBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        DialogComposeBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.compose?.setTint(R.color.white_or_black)

        // Every emission calls setContent again, replacing the Compose tree with one built from
        // the latest state; viewLifecycleOwner stops updates once the view is gone.
        viewModel.state.observe(viewLifecycleOwner) { currentState ->
            binding?.compose?.setContent {
                Promocode(
                    currentState,
                    { sendIntent(PromocodeIntent.EditText(it)) },
                    { sendIntent(PromocodeIntent.Close) },
                    { sendIntent(PromocodeIntent.ApplyPromocode(it)) },
                )
            }
        }
    }

    fun sendIntent(intent: PromocodeIntent) {
        // send is called inside a coroutine, and launching it in lifecycleScope ties pending sends
        // to the fragment's lifecycle.
        lifecycleScope.launch { viewModel.intent.send(intent) }
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    /**
     * The code argument is ignored, so every close request just dismisses the dialog.
     */
    override fun closeDialog(code: Int) = dismiss()

    companion object {

        fun newInstance(promocode: Promocode?, appointmentsIds: List<Long>): PromocodeDialog = PromocodeDialog().apply {
            arguments = Bundle().apply {
                // These keys must match the ones read in onCreate; a null promocode is stored as
                // null and read back as null.
                putParcelable("PROMOCODE", promocode)
                putLongArray("entry_id", appointmentsIds.toLongArray())
            }
        }
    }
}
