/*
 * Gives the app's Compose text the Google Sans family and a way to read text sizes from dimension
 * resources, so sizes kept in XML for the views also serve the composables. The family is one
 * immutable value built once. textSizeResource reads the context and density of the composition it
 * is called in.
 */
package ru.garnetix.common.compose

import androidx.annotation.DimenRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import ru.garnetix.common.R

/**
 * Compose resolves a requested weight and style to the closest entry declared here.
 */
val googleSansFamily = FontFamily(
    Font(R.font.google_sans_bold, FontWeight.Bold),
    Font(R.font.google_sans_bold_italic, FontWeight.Bold, FontStyle.Italic),
    Font(R.font.google_sans_italic, FontWeight.Normal, FontStyle.Italic),
    Font(R.font.google_sans_medium_italic, FontWeight.Medium, FontStyle.Italic),
    Font(R.font.google_sans_regular, FontWeight.Medium)
)

@Composable
fun textSizeResource(@DimenRes id: Int): TextUnit {
    // Both values are read from the composition, so the size is worked out again when either of
    // them changes.
    val context = LocalContext.current
    val density = LocalDensity.current
    // getDimension returns pixels with the font scale applied, and toSp converts them back to the
    // declared value, which Compose scales once. For example, 48px at density 3 gives 16.sp.
    return with(density) { context.resources.getDimension(id).toSp() }
}
