/*
 * Loads the profile into name, e-mail and phone fields and saves them back through the repository.
 * After a successful save it posts USER_SAVE with an empty bundle through mviBack; a failure hides
 * progress and reports the error.
 */
package ru.garnetix.migration.module.navigation.more.profile.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseBottomDialog
import ru.garnetix.common.view.phone.PhoneField

/** Edits the user's name, e-mail and phone; a save posts USER_SAVE on the activity. */
class UserBottomDialog : BaseBottomDialog() {

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
    override var isToolbar = false
    override val title: String get() = Garnetix.getStr(R.string.prof_settings)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = view.findViewById<EditText>(R.id.user_name)
        val email = view.findViewById<EditText>(R.id.user_email)
        val phone = view.findViewById<PhoneField>(R.id.phone_field)
        // The profile is fetched only on first creation; after recreation the EditTexts keep their
        // restored text, so the user's edits are not overwritten.
        if (savedInstanceState == null) {
            viewModel.safeApiCall({ viewModel.repository.apiLoadProfile() }, {
                name.setText(it.data.name)
                email.setText(it.data.email?.value)
                phone.setText(it.data.number)
            }, viewModel::onError)
        }
        view.findViewById<View>(R.id.save_button).setOnClickListener {
            // An empty phone field sends an empty string rather than calling getPhone.
            val number = if (phone.isEmpty()) "" else phone.getPhone()
            showProgressDialog()
            viewModel.safeApiCall({
                // Name and e-mail are trimmed, and empty values are still sent as they are.
                viewModel.repository.apiUpdateProfile(name.text.toString().trim(), email.text.toString().trim(), number)
            }, {
                hideProgressDialog()
                mviBack("USER_SAVE", Bundle())
            }, {
                hideProgressDialog()
                viewModel.onError(it)
            })
        }
    }

    /**
     * Every close code ends in the same plain close.
     */
    override fun closeDialog(code: Int) = closeDialog()

    companion object {
        fun newInstance() = UserBottomDialog()
    }
}
