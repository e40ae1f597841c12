/*
 * An envelope of held times. Its data is parcelable so it can be passed on whole, and each
 * Condition is tied to an appointment by its id.
 */
package ru.garnetix.common.entity.retrofit.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The held times: their ids (records) and specialists (workers), in the order of the entries; the
 * salon's conditions of each; the prepayment page (acquiringV2) when the salon asks for one.
 */
class ReservationResponse : BaseResponse<ReservationResponse.Data>() {

    /**
     * records[i] and workers[i] go together. Both lists default to empty, while conditions and
     * both acquiring links default to null.
     */
    @Parcelize
    data class Data(
        val records: List<Long> = listOf(),
        val workers: List<Int> = listOf(),
        val conditions: List<Condition>? = null,
        val acquiring: String? = null,
        val acquiringV2: String? = null,
    ) : Parcelable

    /** The conditions of the appointment [id]. */
    @Parcelize
    data class Condition(val id: Long = 0L, val title: String? = null, val text: String? = null) : Parcelable
}
