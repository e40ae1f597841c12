/*
 * An envelope of a page of reviews with their evaluation. getRating turns a star count into a
 * share of the total for the bars.
 */
package ru.garnetix.common.entity.retrofit.response

import ru.garnetix.common.entity.ReviewV2

/** A page of a company's reviews, their count, and the evaluation of all of them. */
class ReviewsListResponse : BaseResponse<ReviewsListResponse.Data>() {

    class Data(val list: ArrayList<ReviewV2>? = null, val count: Int = 0, val evaluation: Evaluation? = null) {

        /**
         * The company's ratings: the mean ([ratingValue], "4.5"), how many rated ([evaluation]),
         * how many wrote a review ([reviews]) and how many gave each number of stars.
         */
        class Evaluation(
            val ratingValue: String? = null,
            val evaluation: Int? = null,
            val reviews: Int? = null,
            val rating1: Int? = null,
            val rating2: Int? = null,
            val rating3: Int? = null,
            val rating4: Int? = null,
            val rating5: Int? = null,
        ) {
            /** One bar a number of stars. */
            val rating: Rating get() = Rating((1..5).map { Star(it, this) })

            /**
             * rating builds a new list of five stars, levels 1 to 5, on every read, and each star
             * points back to its Evaluation.
             */
            class Rating(val stars: List<Star>)

            /** The bar of [level] stars in [evaluation]; the bars go by the level. */
            class Star(val level: Int, val evaluation: Evaluation) : Comparable<Star> {
                // Orders stars by level alone, so a descending sort puts the five-star bar first.
                override fun compareTo(other: Star) = level.compareTo(other.level)
            }
        }
    }
}

/** The share of [count] in [total] (0..1; 0 when nothing is rated). */
fun getRating(count: Int, total: Int): Float = if (total == 0) 0f else count.toFloat() / total

/**
 * A count of 3 in 12 gives 0.25. The JVM name is needed because this extension and the top-level
 * getRating above would both compile to a static getRating(int, int).
 */
@JvmName("ratingShare")
fun Int.getRating(total: Int): Float = getRating(this, total)
