/*
 * Draws the promocode dialog's heading across the full width, centred. It uses the promocode
 * string resource, the gray_2 colour and the heaviest weight of the Google Sans family.
 */
package ru.garnetix.module.multientry.summary.promocode.composables

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily

/**
 * Declared internal, so it is visible only inside its own module.
 */
@Composable
internal fun PromocodeTitle() {
    Text(text = stringResource(R.string.promocode), modifier = Modifier.fillMaxWidth(), color = colorResource(R.color.gray_2), fontWeight = FontWeight.Black, fontFamily = googleSansFamily, textAlign = TextAlign.Center)
}
