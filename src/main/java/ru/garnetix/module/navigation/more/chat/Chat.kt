package ru.garnetix.module.navigation.more.chat

/** The user's chat with a company: [title] is the company's name. */
class Chat(val id: Long = 0, val title: String? = null)

/** One message of a chat; [mine] is the user's, else the company's. */
class ChatMessage(val id: Long = 0, val mine: Boolean = false, val text: String? = null, val date: String? = null)
