package ru.garnetix.common.entity

/** A review's photo as the company page hands it to the photo preview: the preview's own model. */
typealias PhotoUiCommon = ru.garnetix.beauty.business.feature_photo_preview.models.PhotoUi
