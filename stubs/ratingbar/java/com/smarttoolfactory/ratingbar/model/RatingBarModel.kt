// A replacement of the rating bar library's model classes (stubs/: the library is not served):
// only the values the app's RatingBarCard uses.
package com.smarttoolfactory.ratingbar.model

/** How the user sets a rating: here by a press on a star or by dragging across the stars. */
sealed class GestureStrategy {
    object DragAndPress : GestureStrategy()
}

/** How the shown rating follows a new value: here it moves to it in a short animation. */
sealed class RateChangeStrategy {
    class AnimatedChange(val durationMillis: Int = 250) : RateChangeStrategy()
}

/** The steps a rating takes: here whole stars only. */
sealed class RatingInterval {
    object Full : RatingInterval()
}
