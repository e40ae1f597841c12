/*
 * Holds the reviews screen's state, the intents it sends to its view model, and a review's card
 * model with conversions both ways. toUi lifts the appointment's employee name and id into flat
 * fields and turns missing images into an empty list. toReviewV2 drops those flat fields again and
 * turns a null mine into false.
 */
package ru.garnetix.module.review

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.Icon
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.dynamic_filter.FilterValue

/** The reviews screen: the pages of the company's reviews. */
data class ReviewListState(val list: Flow<PagingData<ReviewUI>>)

sealed class ReviewsScreenIntent {
    /**
     * (Re)loads the reviews of the company with the filters chosen; [newEvaluation] (a review was
     * written or deleted) takes the evaluation that comes with them for the header.
     */
    data class InitParams(val companyId: Int, val newEvaluation: Boolean = false) : ReviewsScreenIntent()

    data class LoadFilter(val companyId: Int) : ReviewsScreenIntent()

    data class SetFilters(val type: String, val name: String, val value: List<FilterValue>?) : ReviewsScreenIntent()

    data object GoToProfile : ReviewsScreenIntent()

    data object RemoveReview : ReviewsScreenIntent()

    data object SkipAfterRate : ReviewsScreenIntent()
}

/** A review as its card shows it: the specialist of its visit stands apart ([workerName], [employeeId]). */
data class ReviewUI(
    val id: Long = 0,
    val author: ReviewV2.Author? = null,
    val mine: Boolean? = false,
    val date: String? = null,
    val rating: Int = 0,
    val text: String? = null,
    val images: List<Icon> = emptyList(),
    val answer: ReviewV2.Answer? = null,
    val commentCount: Int = 0,
    val appointment: Appointment? = null,
    val workerName: String? = null,
    val employeeId: Int = 0,
    val companyId: Int = 0,
)

/**
 * Arguments follow ReviewUI's order; without an employee on the appointment the name is null and
 * the id is 0.
 */
fun ReviewV2.toUi() = ReviewUI(
    id, author, mine, date, rating, text, images.orEmpty(), answer, commentCount, appointment,
    appointment?.employee?.name, appointment?.employee?.id ?: 0, companyId,
)

/**
 * Only a mine of true stays true; null and false both become false.
 */
fun ReviewUI.toReviewV2() = ReviewV2(
    id = id, companyId = companyId, author = author, mine = mine == true, rating = rating, text = text, date = date,
    images = images, answer = answer, commentCount = commentCount, appointment = appointment,
)
