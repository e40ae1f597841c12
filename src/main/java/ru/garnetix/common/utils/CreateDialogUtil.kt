/*
 * Uses the view model's safeApiCall. The data of the server's answer becomes the chat screen's
 * arguments, which are passed to the listener, and an error goes to the view model's onError.
 */
package ru.garnetix.common.utils

import android.os.Bundle
import ru.garnetix.common.core.BaseViewModel
import ru.garnetix.common.entity.Company
import ru.garnetix.module.navigation.more.chat.ChatContainer

/** Opens the user's chat with [company] on the server and hands on the chat screen's arguments. */
class CreateDialogUtil(private val company: Company) {

    interface DialogCreateListener {
        fun onDialogCreated(args: Bundle)
    }

    private var listener: DialogCreateListener? = null

    fun setDialogListener(listener: DialogCreateListener) {
        this.listener = listener
    }

    /**
     * Set the listener first; a result that arrives while none is set is dropped.
     */
    fun createDialog(viewModel: BaseViewModel<*>) {
        viewModel.safeApiCall(
            call = { viewModel.repository.apiCreateChat(company.id) },
            successBody = { listener?.onDialogCreated(ChatContainer.args(it.data)) },
            errorBody = { viewModel.onError(it) })
    }
}
