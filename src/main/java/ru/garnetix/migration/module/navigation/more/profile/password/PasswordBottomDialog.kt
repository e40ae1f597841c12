/*
 * A bottom sheet with two password fields and a save button. A tap sends the current and new
 * password in one call through the view model's safeApiCall and shows the progress dialog while it
 * runs. On success the sheet shows a confirmation and closes itself. On failure it hides the
 * progress and puts the returned error text under the current-password field, which is cleared
 * before every attempt so an old error never stays.
 */
package ru.garnetix.migration.module.navigation.more.profile.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseBottomDialog

/** Changes the password on the server, which checks the current one. */
class PasswordBottomDialog : BaseBottomDialog() {

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
    override var isToolbar = false
    override val title: String get() = Garnetix.getStr(R.string.change_password)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_password, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val oldField = view.findViewById<TextInputLayout>(R.id.old_password_field)
        view.findViewById<View>(R.id.save_button).setOnClickListener {
            // The fields are read when the button is tapped, and no check is made here: both
            // values go as typed, empty or not.
            val old = view.findViewById<EditText>(R.id.old_password).text.toString()
            val new = view.findViewById<EditText>(R.id.new_password).text.toString()
            oldField.error = null
            showProgressDialog()
            viewModel.safeApiCall({ viewModel.repository.apiChangePassword(old, new) }, {
                hideProgressDialog()
                showMessage(Garnetix.getStr(R.string.password_changed))
                closeDialog()
            }, {
                hideProgressDialog()
                oldField.error = viewModel.getApiError(it).message
            })
        }
    }

    /**
     * Every close code ends in the same plain close.
     */
    override fun closeDialog(code: Int) = closeDialog()

    companion object {
        fun newInstance() = PasswordBottomDialog()
    }
}
