package ru.garnetix.common.entity

import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse

/** The visit a review rates: its services and specialist (status "1": still works there). */
typealias Appointment = AddReviewsResponse.Visit
