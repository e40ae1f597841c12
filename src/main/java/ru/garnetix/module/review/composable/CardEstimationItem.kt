/*
 * Renders one row of a rating breakdown: a lazy row of star icons followed by a progress bar. The
 * bar's fill comes from the rating field that the row index selects in the shared evaluation
 * state. That value is written into a remembered float state, and the indicator reads it through a
 * CardEstimationProgress lambda.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import ru.garnetix.R
import ru.garnetix.common.entity.retrofit.response.ReviewsListResponse
import ru.garnetix.common.entity.retrofit.response.getRating

class CardEstimationItem(
    private val estimation: MutableState<ReviewsListResponse.Data.Evaluation?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // Remembered per item, so the same state object survives recompositions; the when block
        // below overwrites it on every composition, and the indicator lambda reads it.
        val progress = remember { mutableFloatStateOf(0f) }

        // Row 0 shows the five-star share, row 4 the one-star share
        when (index) {
            0 -> {
                // If the evaluation is null the fill is 0f; if only its evaluation field is null,
                // 0 is passed to getRating instead.
                progress.floatValue = estimation.value?.rating5?.getRating(estimation.value?.evaluation ?: 0) ?: 0f
            }

            1 -> {
                progress.floatValue = estimation.value?.rating4?.getRating(estimation.value?.evaluation ?: 0) ?: 0f
            }

            2 -> {
                progress.floatValue = estimation.value?.rating3?.getRating(estimation.value?.evaluation ?: 0) ?: 0f
            }

            3 -> {
                progress.floatValue = estimation.value?.rating2?.getRating(estimation.value?.evaluation ?: 0) ?: 0f
            }

            4 -> {
                progress.floatValue = estimation.value?.rating1?.getRating(estimation.value?.evaluation ?: 0) ?: 0f
            }
        }
        // Start padding grows by 11dp per index, so index 3 is indented by 33dp; every row except
        // the first also gets 6dp of top spacing.
        Row(
            modifier = Modifier
                .padding(top = if (index != 0) 6.dp else 0.dp, start = (11 * index).dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            LazyRow(
                content = remember(index) {
                    CardEstimationRowContent(index = index)
                }
            )
            LinearProgressIndicator(
                progress = remember {
                    CardEstimationProgress(progress = progress)
                },
                modifier = Modifier
                    .padding(start = 8.dp)
                    .background(
                        color = colorResource(id = R.color.vk_color),
                        shape = CircleShape
                    )
                    .fillMaxWidth(),
                color = colorResource(id = R.color.orange),
                trackColor = colorResource(id = R.color.gray_5)
            )
        }
    }
}
