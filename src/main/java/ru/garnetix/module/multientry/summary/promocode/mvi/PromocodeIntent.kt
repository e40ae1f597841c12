/*
 * The actions the promo code screen handles: starting from an earlier code and held times, typing,
 * closing, and applying a code.
 */
package ru.garnetix.module.multientry.summary.promocode.mvi

import ru.garnetix.common.entity.Promocode

sealed class PromocodeIntent {
    class InitParameters(val promocode: Promocode?, val appointmentIds: List<Long>) : PromocodeIntent()
    class EditText(val text: String) : PromocodeIntent()
    object Close : PromocodeIntent()
    class ApplyPromocode(val code: String) : PromocodeIntent()
}
