/*
 * Draws the screen shown after a review is saved. The `GoodReview` composable reads an
 * `AddReviewState` and lays out a scrollable column with three parts: a header with a close
 * action, a card with a confirmation message, and a row of action cards. Each button hands values
 * from the state to an optional callback, so the caller decides what happens, and a tap does
 * nothing when its callback is null. The HTML part of the message is built once inside an embedded
 * `TextView`. The preview at the end renders the screen from sample data.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

import android.graphics.Typeface
import android.text.Html
import android.view.Gravity
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.res.ResourcesCompat
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.review.mvi.AddReviewState

@Composable
fun GoodReview(
    state: AddReviewState,
    onClose: (() -> Unit)? = null,
    onTipsClick: ((String) -> Unit)? = null,
    onShareClick: ((companyId: Int, companyName: String) -> Unit)? = null,
    onRepeatClick: ((appointmentId: Long, type: String?) -> Unit)? = null,
) {

    // This stays an empty `Modifier` because the chain built for the `Column` below is a new
    // object. Reusing it for the images and texts inside the cards is therefore the same as
    // writing `Modifier`, and they do not pick up the column's scroll or padding.
    val modifier: Modifier = Modifier
    // The IME and navigation bar padding keep the content clear of the keyboard and the system
    // bar. Vertical scrolling lets the content stay reachable when that padding leaves too little
    // height.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .fillMaxHeight()
            .imePadding()
            .navigationBarsPadding(),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The title fills the whole width with centred text, so it stays centred across the
        // screen. The `ready` label is drawn on top of the title at the top end of the same box.
        Box(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.margin_16dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                stringResource(id = R.string.rate_visit), modifier = Modifier.fillMaxWidth().align(Alignment.Center), color = colorResource(R.color.color_text),
                fontSize = textSizeResource(R.dimen.text_size_18sp),
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily,
                textAlign = TextAlign.Center,
            )

            Text(
                stringResource(id = R.string.ready), modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clickable {
                        // When `onClose` is null, the tap is swallowed and does nothing.
                        onClose?.invoke()
                    }, color = colorResource(R.color.blue),
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily,
            )
        }


        Card(
            modifier = Modifier.padding(dimensionResource(id = R.dimen.margin_16dp)),
            elevation = CardDefaults.cardElevation(0.dp, 0.dp),
            colors = CardDefaults.cardColors(colorResource(R.color.white_or_gray_06), colorResource(R.color.white_or_gray_06))
        ) {
            Image(
                painterResource(
                    id = R.drawable.ic_review_saved
                ),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = dimensionResource(id = R.dimen.margin_16dp), bottom = dimensionResource(id = R.dimen.margin_16dp)),
            )


            // An empty `padding()` adds no space, so this text sits directly under the image.
            Text(
                stringResource(R.string.review_good_succesfully),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(),
                color = colorResource(R.color.color_text),
                fontSize = textSizeResource(R.dimen.text_size_16sp),
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily,
                textAlign = TextAlign.Center,
            )
            // The secondary message is HTML-formatted, so it is rendered by a plain TextView
            AndroidView(modifier = Modifier.padding(dimensionResource(id = R.dimen.margin_16dp)), factory = { context ->

                val textView = TextView(context)
                textView.setGravity(Gravity.CENTER)

                textView.typeface = Typeface.create(
                    ResourcesCompat.getFont(context, R.font.beauty_regular), Typeface.NORMAL
                )

                textView.setTextColor(context.getColor(R.color.gray_2))
                textView.text = Html.fromHtml(
                    context.getString(
                        R.string.review_succesfully_secondary,
                        Html.escapeHtml(state.companyName.orEmpty())
                    ), Html.FROM_HTML_MODE_COMPACT
                )
                textView
            }

            )
        }


        // Each card gets `weight(1f)`, so the cards share the free width equally after the 8dp
        // spacers. With a tips URL there are three cards and two gaps. Without one there are two
        // cards and a single gap, each card getting half of the width minus 8dp.
        Row(
            modifier = Modifier.padding(
                start = dimensionResource(id = R.dimen.margin_16dp),
                end = dimensionResource(id = R.dimen.margin_16dp),
                bottom = dimensionResource(id = R.dimen.margin_16dp),
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The tips card and its trailing spacer are composed only when `tipsUrl` is non-null.
            // This keeps the number of gaps equal to the number of cards minus one.
            state.tipsUrl?.let {
                Card(
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            // This reads `state.tipsUrl` again at click time. It is the same value
                            // that decided whether the card exists, so the callback always
                            // receives a non-null URL.
                            state.tipsUrl?.let { url -> onTipsClick?.invoke(url) }
                        },
                    elevation = CardDefaults.cardElevation(0.dp, 0.dp),
                    colors = CardDefaults.cardColors(colorResource(R.color.white_or_gray_06), colorResource(R.color.white_or_gray_06))) {

                    // The icon gets 16dp padding on every side, which also sets the card's top
                    // margin before the label.
                    Image(painterResource(id = R.drawable.ic_idea), contentDescription = "", modifier = modifier.padding(all = dimensionResource(id = R.dimen.margin_16dp)))
                    Text(
                        stringResource(id = R.string.try_find_out), fontSize = textSizeResource(R.dimen.text_size_12sp),
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(horizontal = dimensionResource(
                                id = R.dimen.margin_16dp
                            ), vertical = 0.dp), color = colorResource(R.color.color_text)
                    )

                    // An empty spacer padded 16dp on all sides measures 32dp by 32dp. Here it only
                    // adds a 32dp bottom margin under the label.
                    Spacer(modifier = Modifier.padding(all = dimensionResource(id = R.dimen.margin_16dp)))
                }
                // This gap follows the tips card only, so the share card starts flush when there
                // are no tips.
                Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_8dp)))
            }

            Card(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        // Sharing needs a name. If `companyName` is null, the tap does nothing
                        // even when `onShareClick` is set, and `companyId` is passed through
                        // unchanged.
                        state.companyName?.let { onShareClick?.invoke(state.companyId, it) }
                    },
                elevation = CardDefaults.cardElevation(0.dp, 0.dp),
                colors = CardDefaults.cardColors(colorResource(R.color.color_card), colorResource(R.color.color_card))
            ) {
                Image(painterResource(id = R.drawable.ic_share), contentDescription = "", modifier = modifier.padding(all = dimensionResource(id = R.dimen.margin_16dp)))
                Text(
                    stringResource(id = R.string.share), fontSize = textSizeResource(R.dimen.text_size_12sp),
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(
                            id = R.dimen.margin_16dp
                        ), vertical = 0.dp), color = colorResource(R.color.color_text)
                )

                Spacer(modifier = Modifier.padding(all = dimensionResource(id = R.dimen.margin_16dp)))
            }

            // This gap always separates the share card from the repeat card, whether or not the
            // tips card is shown.
            Spacer(modifier = Modifier.width(dimensionResource(id = R.dimen.margin_8dp)))

            Card(
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        // The appointment id and type are forwarded as they are. `type` may be
                        // null, and the callback's signature allows that.
                        onRepeatClick?.invoke(state.appointmentId, state.type)
                    },
                elevation = CardDefaults.cardElevation(0.dp, 0.dp),
                colors = CardDefaults.cardColors(colorResource(R.color.color_card), colorResource(R.color.color_card))
            ) {
                Image(painterResource(id = R.drawable.ic_repeat), contentDescription = "", modifier = modifier.padding(all = dimensionResource(id = R.dimen.margin_16dp)))
                Text(
                    stringResource(id = R.string.repeat_visit), fontSize = textSizeResource(R.dimen.text_size_12sp),
                    modifier = modifier
                        .fillMaxWidth()
                        .padding(horizontal = dimensionResource(
                            id = R.dimen.margin_16dp
                        ), vertical = 0.dp), color = colorResource(R.color.color_text)
                )

                Spacer(modifier = Modifier.padding(all = dimensionResource(id = R.dimen.margin_16dp)))
            }
        }
    }
}

/**
 * This preview passes only a state and no callbacks, so every tap in it is a no-op. Fields not
 * given here take the `AddReviewState` defaults.
 */
@Preview
@Composable
fun GoodReviewPreview() {
    // `companyName` is set so the share card and the formatted secondary message have a name to
    // show.
    GoodReview(
        AddReviewState(
            companyName = "Студия Пример",
            companyIcon = "https://salon.example/profile/sample",
            dateTime = "2024-03-26 12:15:00",
            employeeName = "Анна Примерова",
            servicesNames = "Маникюр с покрытием гель-лак, Стрижка женская",
            rating = 3,
            userText = "Просто класс!",
        )
    )
}
