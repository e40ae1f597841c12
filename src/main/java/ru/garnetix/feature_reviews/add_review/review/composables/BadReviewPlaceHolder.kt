/*
 * Shows the screen that follows a low-rated review: a header with a title and a "ready" action, a
 * card with an image, a bold message and an HTML secondary line naming the company, and a tappable
 * card for filing a complaint. Everything shown is read from one AddReviewState. Taps go out only
 * through the two nullable callbacks, so the caller decides what closing or complaining does. A
 * preview renders the screen with sample state.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

import android.graphics.Typeface
import android.text.Html
import android.view.Gravity
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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

/**
 * Both callbacks default to null so the screen can be built without handlers, as the preview does;
 * each tap calls its handler through a safe call, so a missing handler makes the tap do nothing.
 */
@Suppress("FunctionName")
@Composable
fun BadReview(state: AddReviewState, onComplaintClick: ((Int, String?, String?, String?) -> Unit)? = null, onClose: (() -> Unit)? = null) {

    // The scroll state is remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()
    // The IME and navigation-bar paddings keep the bottom cards clear of the on-screen keyboard
    // and the system navigation bar.
    Column(
        Modifier
            .verticalScroll(scrollState)
            .fillMaxHeight()
            .imePadding()
            .navigationBarsPadding(),
    ) {
        // The Box stacks its two texts in one area. The title fills the full width and is centred,
        // while the action sits in the top-end corner on top of it.
        Box(modifier = Modifier.padding(dimensionResource(R.dimen.margin_16dp))) {
            Text(
                text = stringResource(R.string.rate_visit),
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                color = colorResource(R.color.color_text),
                fontSize = textSizeResource(R.dimen.text_size_18sp),
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily,
                textAlign = TextAlign.Center
            )
            // Tapping this text closes the screen through onClose. It has no other effect here,
            // and nothing happens when onClose is null.
            Text(
                text = stringResource(R.string.ready),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .clickable(onClick = { onClose?.invoke() }),
                color = colorResource(R.color.blue),
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily,
            )
        }

        // The container and content colours are the same, and elevation is zero both at rest and
        // when pressed, so the card shows as a flat tinted block with no shadow change.
        Card(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.margin_16dp)),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.white_or_gray_06),
                contentColor = colorResource(R.color.white_or_gray_06)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp, pressedElevation = 0.dp)
        ) {
            // Centring works because the Card lays out its content in a column, which provides
            // horizontal alignment.
            Image(
                painter = painterResource(id = R.drawable.ic_review_saved),
                contentDescription = "",
                modifier =
                Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        top = dimensionResource(R.dimen.margin_16dp),
                        bottom = dimensionResource(R.dimen.margin_16dp)
                    )
            )
            // The title is fixed text from resources; only the secondary line further down depends
            // on state.
            Text(
                text = stringResource(R.string.review_bad_succesfully),
                modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.margin_16dp)),
                color = colorResource(R.color.color_text),
                fontSize = textSizeResource(R.dimen.text_size_16sp),
                fontFamily = googleSansFamily,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            AndroidView(factory = { context ->
                TextView(context).apply {
                    gravity = Gravity.CENTER
                    // The typeface is built from a font resource with normal style. If
                    // ResourcesCompat returns no font, Typeface.create falls back to the default
                    // family.
                    typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.beauty_regular), Typeface.NORMAL)
                    setTextColor(context.getColor(R.color.gray_2))
                    // The message resource holds HTML and a string argument, so a platform
                    // TextView renders the Spanned result; COMPACT mode separates block elements
                    // with single line breaks. This text is set once, when the factory creates the
                    // view; the company name is escaped to show as written.
                    text = Html.fromHtml(context.getString(R.string.review_succesfully_secondary, Html.escapeHtml(state.companyName.orEmpty())), Html.FROM_HTML_MODE_COMPACT)
                }
            }, modifier = Modifier.padding(dimensionResource(R.dimen.margin_16dp)))
        }

        // A bounded ripple keeps the press effect inside the card's bounds, tinted with the same
        // gray as the secondary text.
        val indication = rememberRipple(bounded = true, color = colorResource(R.color.gray_2))
        // The interaction source is remembered so the same instance feeds the clickable and its
        // ripple across recompositions.
        val source = remember { MutableInteractionSource() }
        // Padding comes before clickable, so the 16dp outer margin is not part of the touch
        // target. The click reads the company id, name, icon and address from state at tap time
        // and passes them in that order to onComplaintClick.
        Card(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.margin_16dp))
                .clickable(interactionSource = source, indication = indication, onClick = {
                    onComplaintClick?.invoke(state.companyId, state.companyName, state.companyIcon, state.companyAddress)
                }),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(R.color.white_or_gray_06),
                contentColor = colorResource(R.color.white_or_gray_06)
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
            content = {
                Text(
                    text = stringResource(R.string.write_us_complains),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(dimensionResource(R.dimen.margin_16dp)),
                    color = colorResource(R.color.blue),
                    fontSize = textSizeResource(R.dimen.text_size_16sp),
                    fontFamily = googleSansFamily,
                    fontWeight = FontWeight.Normal
                )
            }
        )
    }
}

/**
 * The preview state uses sample values. Fields such as rating and userText are not read by
 * BadReview, so they do not change what is drawn.
 */
@Suppress("FunctionName")
@Preview(showBackground = true)
@Composable
fun BadReviewPreview() {
    // No callbacks are passed here, so in the preview both the ready action and the complaint card
    // do nothing when tapped.
    BadReview(
        AddReviewState(
            companyName = "Студия красоты",
            companyIcon = "https://salon.example/ru/profile/sample_000000",
            dateTime = "2024-03-26 12:15:00",
            employeeName = "Мария Иванова",
            servicesNames = "Маникюр с покрытием гель-лак, Стрижка женская",
            rating = 3,
            userText = "Просто класс!"
        )
    )
}
