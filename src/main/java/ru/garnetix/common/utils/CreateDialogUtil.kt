package ru.garnetix.common.utils

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.garnetix.common.core.BaseViewModel
import ru.garnetix.common.core.runApiCall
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

    /** Starts from the main queue, so the listener that the caller sets after this call hears the answer. */
    fun createDialog(viewModel: BaseViewModel<*>) {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            runApiCall(
                call = { viewModel.repository.apiCreateChat(company.id) },
                successBody = { listener?.onDialogCreated(ChatContainer.args(it.data)) },
                errorBody = { viewModel.onError(it) })
        }
    }
}
