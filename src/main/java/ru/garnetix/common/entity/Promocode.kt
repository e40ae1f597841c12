package ru.garnetix.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A promo code applied to appointments: the code and the text of its conditions. */
@Parcelize
data class Promocode(val code: String? = null, val text: String? = null) : Parcelable
