/*
 * Intents that ReviewsListViewModel handles for the list of reviews and visits to rate.
 */
package ru.garnetix.feature_reviews.add_review.list.mvi

sealed class ReviewListIntent {
    /** [entryId] 0: all of the user's reviews and the visits to rate; else that visit's review. */
    data class InitParams(val entryId: Long) : ReviewListIntent()
    data class PageChange(val page: Int) : ReviewListIntent()
    /**
     * Opens the review of the visit last chosen by ItemClick, starting at this rating.
     */
    data class ChangeRating(val rating: Int) : ReviewListIntent()

    /** The visit card (its index among the visits to rate) the user touched. */
    data class ItemClick(val index: Int) : ReviewListIntent()

    /** Skips rating the visit [entryId] of the company [companyId]. */
    data class SkipRate(val entryId: Long, val companyId: Int) : ReviewListIntent()
    /**
     * Sent after a rated visit's dialog closes; it reloads the reviews and the visits.
     */
    data class SkipAfterRate(val entryId: Long) : ReviewListIntent()
    data class RepeatAppointment(val appointmentId: Long, val companyId: Int, val companyName: String, val type: String?) : ReviewListIntent()
    data class GoToProfile(val companyId: Int, val companyName: String?) : ReviewListIntent()
    /**
     * Deletes the review by its id, then reloads the list.
     */
    data class RemoveReview(val item: ReviewUI) : ReviewListIntent()
}
