/*
 * Two stateless layouts for the review lists: a centred placeholder for an empty list and a header
 * row. All sizes, colours and text sizes come from resources, with the shared Google Sans family.
 */
package ru.garnetix.feature_reviews.add_review.list.composables

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

/** An empty list's picture, title and line of text. */
@Composable
fun VisitsPlaceHolder(title: String, description: String) {
    // Full width plus centred alignment keeps the picture and both texts in the middle of the
    // screen.
    Column(
        modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.margin_24dp)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The picture is decorative; a null description keeps accessibility services from
        // announcing it.
        Image(painterResource(R.drawable.ic_review_saved), contentDescription = null)
        // Column alignment centres only the box; TextAlign.Center also centres each wrapped line
        // of a long title.
        Text(
            text = title,
            modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_16dp)),
            color = colorResource(R.color.color_text),
            fontSize = textSizeResource(R.dimen.text_size_16sp),
            fontWeight = FontWeight.Bold,
            fontFamily = googleSansFamily,
            textAlign = TextAlign.Center,
        )
        // Smaller grey text, 8dp under the title, centred line by line like the title.
        Text(
            text = description,
            modifier = Modifier.padding(top = dimensionResource(R.dimen.margin_8dp)),
            color = colorResource(R.color.gray_2),
            fontSize = textSizeResource(R.dimen.text_size_14sp),
            fontFamily = googleSansFamily,
            textAlign = TextAlign.Center,
        )
    }
}

/** The head of a list: an icon beside a title and a line of text. */
@Composable
fun HeaderTitle(@DrawableRes iconId: Int, @StringRes titleId: Int, @StringRes messageId: Int) {
    // Vertical centring lines the icon up with the two-line text block.
    Row(
        modifier = Modifier.fillMaxWidth().padding(dimensionResource(R.dimen.margin_16dp)),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a fixed 44dp size, the same as the company icons on the cards.
        Image(painterResource(iconId), contentDescription = null, modifier = Modifier.size(dimensionResource(R.dimen.margin_44dp)))
        // Start padding keeps 16dp between the icon and the texts.
        Column(Modifier.padding(start = dimensionResource(R.dimen.margin_16dp))) {
            // Title and message are passed as resource ids and resolved here.
            Text(
                text = stringResource(titleId),
                color = colorResource(R.color.color_text),
                fontSize = textSizeResource(R.dimen.text_size_16sp),
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily,
            )
            Text(
                text = stringResource(messageId),
                color = colorResource(R.color.gray_2),
                fontSize = textSizeResource(R.dimen.text_size_14sp),
                fontFamily = googleSansFamily,
            )
        }
    }
}
