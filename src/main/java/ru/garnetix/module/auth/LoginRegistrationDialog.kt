/*
 * A full-screen dialog over a view binding whose button runs submit. submit checks that the e-mail
 * and password are filled, then sends the name, e-mail and password in one auth call with the
 * progress dialog shown. Input errors and the returned error text both go under the password
 * field. The binding is dropped with the view, so a call that ends after the view is gone finds no
 * field to write to.
 */
package ru.garnetix.module.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.Garnetix
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseScreenDialog
import ru.garnetix.databinding.FragmentLoginRegistrationBinding

/**
 * Signing in: an unknown e-mail registers a new user with the name given, a known one signs in
 * with its password. A success posts AUTH_SIGNAL on the activity.
 */
class LoginRegistrationDialog : BaseScreenDialog() {

    companion object {
        const val AUTH_SIGNAL = "AUTH_SIGNAL"

        fun newInstance() = LoginRegistrationDialog()
    }

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }
    override val title: String = ""

    private var binding: FragmentLoginRegistrationBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentLoginRegistrationBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.registrationButton?.setOnClickListener { submit() }
    }

    private fun submit() {
        // This is the binding at tap time. The failure branch reads this.binding again, because
        // the view may be destroyed by the time the call ends.
        val binding = binding ?: return
        // Only the e-mail is trimmed; the password is sent exactly as typed, spaces included.
        val email = binding.email.text.toString().trim()
        val password = binding.etPassword.text.toString()
        binding.passwordField.error = null
        if (email.isEmpty() || password.isEmpty()) {
            binding.passwordField.error = Garnetix.getStr(R.string.error_fill_email_password)
            return
        }
        showProgressDialog()
        // The name is read only when the call runs and may be empty.
        viewModel.safeApiCall({ viewModel.repository.apiAuth(binding.tvName.text.toString().trim(), email, password) }, {
            hideProgressDialog()
            mviBack(AUTH_SIGNAL, Bundle())
        }, {
            hideProgressDialog()
            this.binding?.passwordField?.error = viewModel.getApiError(it).message
        })
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
