/*
 * Every action the reviews block can raise goes to one host through this interface, so the block's
 * views never navigate themselves. Each method carries only the data the host needs: an id, a
 * review, an answer, or a photo list with a start index.
 */
package ru.garnetix.legacy.listener.company

import ru.garnetix.common.entity.Appointment
import ru.garnetix.common.entity.PhotoUiCommon
import ru.garnetix.common.entity.ReviewV2

/** Taps on the reviews block of the company page. */
interface ReviewClickListener {
    /** The review at [position] of the block: the reviews screen opens at it. */
    fun onItemClicked(position: Int)

    fun addReview()

    fun clickPhoto(photos: List<PhotoUiCommon>, position: Int)

    fun onClickRepeat(appointment: Appointment)

    fun openWorker(workerId: Int)

    fun openServices(serviceId: Int)

    fun clickComments(answer: ReviewV2.Answer)

    fun addComplaint()

    fun onDeleteClicked(review: ReviewV2)
}
