package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.compose.runtime.Composable

// Intentionally renders nothing.
@Composable
internal fun ReviewListEmptyContent() {
}
