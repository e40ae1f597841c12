package ru.garnetix.beauty.business.feature_photo_preview.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A photo the preview pager shows: its id and link. */
@Parcelize
data class PhotoUi(val id: Int, val link: String) : Parcelable
