/*
 * A Compose screen that stacks an image, a bold title, a grey message and a full-width button, all
 * centred in a full-width column. Its only behaviour is that a click calls onClose, so the caller
 * decides what closing means. Sizes, colours, text and font come from resources, so the screen
 * follows the current configuration.
 */
package ru.garnetix.feature_reviews.add_review.complaint.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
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
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.feature_reviews.R

/** The complaint has gone: a thank-you and a button that closes. */
@Composable
fun ComplaintSent(onClose: () -> Unit) {
    // navigationBarsPadding comes before padding, so the 16dp margin is added on top of the system
    // navigation bar inset rather than overlapping it.
    Column(
        modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(dimensionResource(R.dimen.margin_16dp)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // contentDescription is null, so accessibility services skip the picture as decorative.
        Image(painterResource(R.drawable.ic_review_saved), contentDescription = null)
        // The column sets no spacing, so the gaps between items come from each child's own top
        // padding: 16dp here, 8dp for the message and 24dp for the button.
        Text(
            text = stringResource(R.string.complaint_sent),
            modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_16dp)),
            color = colorResource(R.color.color_text),
            fontSize = textSizeResource(R.dimen.text_size_18sp),
            fontWeight = FontWeight.Bold,
            fontFamily = googleSansFamily,
            textAlign = TextAlign.Center,
        )
        Text(
            text = stringResource(R.string.complaint_sent_message),
            modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_8dp)),
            color = colorResource(R.color.gray_2),
            fontSize = textSizeResource(R.dimen.text_size_14sp),
            fontFamily = googleSansFamily,
            textAlign = TextAlign.Center,
        )
        // The button holds no state of its own, and pressing it does nothing beyond calling
        // onClose.
        Button(
            onClick = onClose,
            modifier = Modifier.fillMaxWidth().padding(top = dimensionResource(R.dimen.margin_24dp)),
            shape = RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius_12dp)),
            colors = ButtonDefaults.buttonColors(containerColor = colorResource(R.color.blue)),
        ) {
            Text(stringResource(R.string.ready), color = colorResource(R.color.white), fontFamily = googleSansFamily)
        }
    }
}
