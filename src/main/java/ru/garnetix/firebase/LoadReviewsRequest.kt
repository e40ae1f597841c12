package ru.garnetix.firebase

import ru.garnetix.common.data.RepositoryImpl
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse

/** The call MainHelper.loadReviews makes: the user's past visits waiting for a rating. */
fun loadReviewsRequest(): suspend () -> AddReviewsResponse = { RepositoryImpl.instance.apiLoadReviews() }
