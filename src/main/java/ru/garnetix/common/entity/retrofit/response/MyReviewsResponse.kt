/*
 * count, 0 by default, is kept apart from the page's nullable list.
 */
package ru.garnetix.common.entity.retrofit.response

import ru.garnetix.common.entity.ReviewV2

/** A page of the signed-in user's reviews, newest first. */
class MyReviewsResponse : BaseResponse<MyReviewsResponse.Data>() {

    class Data(val list: ArrayList<ReviewV2>? = null, val count: Int = 0)
}
