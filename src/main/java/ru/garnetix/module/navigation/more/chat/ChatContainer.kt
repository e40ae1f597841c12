/*
 * Shows one chat's messages as plain TextViews appended to a LinearLayout. It loads the history
 * once per view and appends each message the server returns after a send. The chat id and title
 * come from the bundle built by args, so newInstance must be given that bundle. The user's own
 * messages align to the end on the card colour, the company's to the start on gray.
 */
package ru.garnetix.module.navigation.more.chat

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import ru.garnetix.R
import ru.garnetix.common.base.BlankViewModel
import ru.garnetix.common.core.BaseAppFragment

/** The chat with a company: its messages from the server, and a field to send one. */
class ChatContainer : BaseAppFragment() {

    override val viewModel by lazy { ViewModelProvider(this)[BlankViewModel::class.java] }

    /**
     * Read from the arguments on each use; requireArguments throws if the fragment was created
     * without them.
     */
    private val chatId get() = requireArguments().getLong(CHAT_ID)

    private var messages: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messages = view.findViewById(R.id.messages)
        val field = view.findViewById<EditText>(R.id.message_field)
        view.findViewById<Button>(R.id.send_button).setOnClickListener {
            val text = field.text.toString().trim()
            // Blank input is ignored. The field is cleared only after the server accepts the
            // message, so a failed send keeps the text for another try.
            if (text.isNotEmpty()) viewModel.safeApiCall({ viewModel.repository.apiSendMessage(chatId, text) }, {
                field.setText("")
                add(it.data)
            }, { viewModel.onError(it) })
        }
        // Runs on every view creation, so coming back from the back stack reloads the full history
        // into the new, empty layout.
        viewModel.safeApiCall({ viewModel.repository.apiLoadMessages(chatId) }, { it.data.forEach(::add) }, { viewModel.onError(it) })
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume rather than once, so the title is restored whenever this screen is
        // shown again.
        context.setCurrentTitle(requireArguments().getString(TITLE))
    }

    private fun add(message: ChatMessage) {
        // A response that arrives after onDestroyView finds messages null and is dropped.
        val list = messages ?: return
        list.addView(TextView(requireContext()).apply {
            text = message.text
            setBackgroundResource(if (message.mine) R.color.color_card else R.color.gray_6)
            val padding = resources.getDimensionPixelSize(R.dimen.margin_8dp)
            setPadding(padding, padding, padding, padding)
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            gravity = if (message.mine) Gravity.END else Gravity.START
            topMargin = resources.getDimensionPixelSize(R.dimen.margin_8dp)
        })
    }

    override fun onDestroyView() {
        messages = null
        super.onDestroyView()
    }

    companion object {
        private const val CHAT_ID = "chat_id"
        private const val TITLE = "title"

        /** The arguments of [chat] (CreateDialogUtil hands them on). */
        fun args(chat: Chat) = bundleOf(CHAT_ID to chat.id, TITLE to chat.title)

        fun newInstance(args: Bundle) = ChatContainer().apply { arguments = args }
    }
}
