package ru.garnetix.common.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A deal (discount) of a company. */
@Parcelize
data class Deal(
    val id: Int = 0,
    var company: Company? = null,
    val companyId: Int = 0,
    val name: String? = null,
) : Parcelable
