/*
 * Reuses the message layout as a bottom sheet with a title, a warning and a delete button. The
 * button shows progress and deletes the account through the repository. On success it closes the
 * sheet and pops the container that holds the profile back to its root. On failure it hides
 * progress and passes the error to the view model.
 */
package ru.garnetix.migration.module.navigation.more.profile.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment
import ru.garnetix.common.core.BaseBottomDialog

/** The second confirmation: deletes the account on the server, signs out and leaves the profile. */
class DeleteProfileDialog : BaseBottomDialog() {

    /**
     * Brings only the repository and the error handling; the sheet keeps no state of its own.
     */
    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
    override var isToolbar = false
    override val title: String get() = Garnetix.getStr(R.string.remove_profile)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_message, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.dialog_title).text = title
        view.findViewById<TextView>(R.id.dialog_message).setText(R.string.delete_profile_message)
        view.findViewById<TextView>(R.id.dialog_button).apply {
            setText(R.string.delete)
            setOnClickListener {
                showProgressDialog()
                viewModel.safeApiCall({ viewModel.repository.apiDeleteProfile() }, {
                    hideProgressDialog()
                    // Read before closeDialog, while the sheet is still attached under the
                    // fragment that showed it; if that fragment is not a BaseAppFragment, nothing
                    // is popped.
                    val container = (parentFragment as? BaseAppFragment)?.parent
                    closeDialog()
                    container?.popToRoot()
                }, {
                    hideProgressDialog()
                    viewModel.onError(it)
                })
            }
        }
    }

    /**
     * Every close code ends in the same plain close.
     */
    override fun closeDialog(code: Int) = closeDialog()

    companion object {
        fun newInstance() = DeleteProfileDialog()
    }
}
