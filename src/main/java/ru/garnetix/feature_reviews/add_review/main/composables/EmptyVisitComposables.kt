/*
 * Shows the screen for when there is no visit to rate. A header holds a centred title with a close
 * icon laid over it. A flat card holds an image, a bold title and an HTML message built from the
 * state's companyName. At the bottom, mode picks either a button or a plain spacer. Both callbacks
 * are nullable, so a tap does nothing when a callback is not supplied. The state is read only
 * inside the AndroidView update block, where the message text is set, and a preview renders the
 * screen with a sample state.
 */
package ru.garnetix.feature_reviews.add_review.main.composables

import android.graphics.Typeface
import android.text.Html
import android.view.Gravity
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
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
import androidx.core.text.HtmlCompat
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.main.MainReviewDialog
import ru.garnetix.feature_reviews.add_review.main.mvi.MainReviewState

@Composable
fun EmptyReviewView(mode: Int? = null, state: MainReviewState, onClose: (() -> Unit)? = null, onGoToReview: (() -> Unit)? = null) {
    // Remembered so the scroll position survives recomposition; the column scrolls because its
    // content plus the keyboard and navigation bar insets can be taller than the screen.
    val scrollState = rememberScrollState()
    // The inset paddings come after verticalScroll, so they add space inside the scrolled content
    // rather than shrinking the viewport.
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .fillMaxHeight()
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The Box stacks its children, so the full-width centred title and the close icon share
        // one row, with the icon drawn on top at the end.
        Box(
            modifier = Modifier.padding(dimensionResource(R.dimen.margin_16dp)),
            contentAlignment = Alignment.TopStart
        ) {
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
            // Modifier order matters here: the grey circle is drawn over the full 30 dp, and the 8
            // dp padding then shrinks the glyph to 14 dp, so the clickable region is that inner 14
            // dp square; with a null onClose a tap does nothing.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = "",
                modifier = Modifier
                    .background(
                        color = colorResource(R.color.gray_6),
                        shape = CircleShape
                    )
                    .align(Alignment.TopEnd)
                    .size(30.dp)
                    .padding(8.dp)
                    .clickable { onClose?.invoke() },
                tint = colorResource(R.color.gray_2),
            )
        }

        // The content and container colours are the same resource, and elevation is 0 dp at rest
        // and when pressed, so the card draws as a flat coloured panel.
        Card(
            modifier = Modifier.padding(dimensionResource(R.dimen.margin_16dp)),
            colors = CardDefaults.cardColors(
                contentColor = colorResource(R.color.white_or_gray_06),
                containerColor = colorResource(R.color.white_or_gray_06),
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            ),
        ) {

            // Card content is laid out as a column, so CenterHorizontally centres the image; the
            // 44 dp top padding matches the 44 dp bottom padding under the message.
            Image(
                painter = painterResource(R.drawable.ic_review_saved),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(
                        top = dimensionResource(R.dimen.margin_44dp),
                        bottom = dimensionResource(R.dimen.margin_16dp)
                    ),
            )
            // The zero padding leaves this title flush against the image above and the message
            // below.
            Text(
                text = stringResource(R.string.there_is_no_visits),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 0.dp,
                        vertical = 0.dp
                    ),
                color = colorResource(R.color.color_text),
                fontSize = textSizeResource(R.dimen.text_size_16sp),
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily,
                textAlign = TextAlign.Center
            )

            // The message is HTML-formatted, so it is shown through a classic TextView
            AndroidView(
                factory = { context ->
                    TextView(context).apply {
                        // The factory runs once per view, so gravity, font and colour are fixed
                        // here, while the text changes only in update.
                        gravity = Gravity.CENTER
                        // Loads the font resource through ResourcesCompat and keeps its normal
                        // style.
                        typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.beauty_regular), Typeface.NORMAL)
                        setTextColor(context.getColor(R.color.gray_2))
                    }
                },
                update = {
                    with(it) {
                        // The text is set on each composition, so it follows the companyName of the
                        // latest state. The two messages are joined with a single space, and
                        // companyName, escaped to show as written, fills the format argument of the
                        // second; with no companyName only the first is shown.
                        text = Html.fromHtml(
                            if (state.companyName.isNullOrEmpty()) context.getString(R.string.there_is_no_visits_message_1)
                            else "${context.getString(R.string.there_is_no_visits_message_1)} ${context.getString(R.string.there_is_no_visits_message_2, Html.escapeHtml(state.companyName))}",
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    }
                },
                modifier = Modifier.padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    end = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_8dp),
                    bottom = dimensionResource(R.dimen.margin_44dp),
                )
            )
        }

        // Only a mode other than MODE_REVIEWS_LIST shows the button that invokes onGoToReview.
        if (mode != MainReviewDialog.MODE_REVIEWS_LIST) {
            Button(
                onClick = { onGoToReview?.invoke() },
                modifier = Modifier
                    .padding(dimensionResource(R.dimen.margin_16dp))
                    .fillMaxWidth(),
                shape = RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius_12dp)),
                colors = ButtonDefaults.buttonColors(
                    containerColor = colorResource(R.color.blue)
                ),
            ) {
                // The 20 sp line height gives the 16 sp label a little extra vertical room inside
                // the button.
                Text(
                    text = stringResource(R.string.visit_company),
                    fontFamily = googleSansFamily,
                    fontSize = textSizeResource(R.dimen.text_size_16sp),
                    lineHeight = textSizeResource(R.dimen.text_size_20sp),
                    color = colorResource(R.color.white),
                    fontWeight = FontWeight.Bold,
                )
            }
        } else {
            // Keeps a 24 dp gap at the bottom when the button is hidden, so the card does not sit
            // against the screen edge.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(24.dp)
            )
        }
    }
}

/**
 * Renders in the IDE only and needs no ViewModel.
 */
@Preview
@Composable
fun EmptyViewPreview() {
    // Passes null for mode and omits both callbacks, so the button is shown and taps do nothing;
    // the non-empty companyName exercises the two-message branch of the HTML text.
    EmptyReviewView(
        null, MainReviewState(visits = mutableListOf(), companyName = "Лиса в бигуди")
    )
}
