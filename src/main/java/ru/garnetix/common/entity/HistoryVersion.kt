package ru.garnetix.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A released version of the app: its code, name, date and what it brought ([info], when [hasInfo]). */
@Parcelize
class HistoryVersion(
    val version: Int = 0,
    val name: String? = null,
    val date: String? = null,
    val info: String? = null,
    val critical: Boolean = false,
    val hasInfo: Boolean = false,
) : Parcelable
