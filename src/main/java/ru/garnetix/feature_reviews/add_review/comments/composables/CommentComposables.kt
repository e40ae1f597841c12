/*
 * Shows a company's reply to a review as a single card in a vertically scrollable screen, drawn
 * only from the given CommentsState. The card's top row holds the company icon beside the company
 * name and the reply's formatted date, and the reply text sits below that row. Any missing company
 * or answer is rendered as empty text rather than failing, so the screen can draw before data
 * arrives. A preview builds a sample state so the layout can be checked in the IDE.
 */
package ru.garnetix.feature_reviews.add_review.comments.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.common.entity.ReviewV2
import ru.garnetix.common.entity.retrofit.response.AddReviewsResponse
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.comments.mvi.CommentsState

/**
 * Holds no state of its own: everything shown comes from the state passed in.
 */
@Composable
fun Comments(state: CommentsState) {
    // The scroll modifier comes first, so long reply text scrolls inside a column that fills the
    // screen on the window background colour.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxSize()
            .background(colorResource(R.color.color_window)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Fills the width with a 16dp margin on every side and has no shadow at rest or when
        // pressed.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.margin_16dp)),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.white_or_gray_06),
                contentColor = colorResource(R.color.white_or_gray_06)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            )
        ) {
            Row(
                modifier = Modifier
                    .padding(dimensionResource(id = R.dimen.margin_16dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // When the company or its icon is absent, the request is built with null data.
                // contentDescription is null, so accessibility services skip the picture. It is
                // clipped to rounded 12dp corners at a fixed 40 by 40dp.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(state.company?.icon)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(
                            RoundedCornerShape(
                                dimensionResource(R.dimen.card_corner_radius_12dp)
                            )
                        )
                        .width(40.dp)
                        .height(40.dp)
                )
                // The horizontal 16dp padding is the gap between the icon and the text. Vertical
                // padding is zero so the name lines up with the icon's top.
                Column(
                    modifier = Modifier
                        .wrapContentHeight()
                        .padding(
                            horizontal = dimensionResource(R.dimen.margin_16dp),
                            vertical = 0.dp,
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A long name is cut to two lines with an ellipsis. It is empty when either
                    // the company or its name is null.
                    Text(
                        text = state.company?.name.orEmpty(),
                        color = colorResource(R.color.color_text),
                        fontSize = textSizeResource(R.dimen.text_size_16sp),
                        fontWeight = FontWeight.Bold,
                        fontFamily = googleSansFamily,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                    // The date is shown as formatted by the answer, in gray, with no size
                    // override. It is empty when there is no answer.
                    Text(
                        text = state.answer?.formattedDate.orEmpty(),
                        color = colorResource(R.color.gray_2),
                        fontFamily = googleSansFamily
                    )
                }
            }

            // One margin value serves the start, end and bottom sides. Top is zero because the
            // header Row above already ends with 16dp of padding.
            val margin = dimensionResource(R.dimen.margin_16dp)
            // The reply text has no line limit. The outer scroll handles overflow.
            Text(
                text = state.answer?.text.orEmpty(),
                modifier = Modifier
                    .padding(start = margin, top = 0.dp, end = margin, bottom = margin),
                color = colorResource(R.color.color_text),
                fontFamily = googleSansFamily
            )
        }
    }
}

/**
 * Renders the screen in the IDE preview with a filled answer and a company that has only a name.
 */
@Preview
@Composable
fun CommentsPreview() {
    // The created value is set, but the preview displays whatever formattedDate the answer yields.
    Comments(state = CommentsState(
        answer = ReviewV2.Answer(
            name = "Анна Пример",
            created = "24-02-2020 12:35:33",
            text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Integer auctor erat nulla, tristique hendrerit enim mollis non. Nunc et dignissim nibh, quis malesuada libero. Duis enim libero, ornare vel blandit id."
        ),
        company = AddReviewsResponse.Company(
            name = "Студия Образец"
        )
    ))
}
