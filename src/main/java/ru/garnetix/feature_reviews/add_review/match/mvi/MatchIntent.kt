/*
 * Intents of the dialog that confirms changed terms before booking again.
 */
package ru.garnetix.feature_reviews.add_review.match.mvi

import ru.garnetix.common.entity.Service

sealed class MatchIntent {
    data class InitParameters(val workerId: Int, val services: ArrayList<Service>) : MatchIntent()
    object Close : MatchIntent()
}
