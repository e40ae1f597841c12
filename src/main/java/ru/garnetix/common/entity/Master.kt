package ru.garnetix.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The specialist of an appointment. */
@Parcelize
data class Master(val id: Int = 0, val name: String? = null) : Parcelable
