package ru.garnetix.module.multientry.summary.promocode.mvi

/** The promo code screen: the code applied before, the text typed, the held times it is for, and the error shown. */
data class PromocodeState(
    val promocode: String = "",
    val text: String = "",
    val appointmentIds: List<Long>? = null,
    val isError: Boolean = false,
    val errorText: String = "",
)
