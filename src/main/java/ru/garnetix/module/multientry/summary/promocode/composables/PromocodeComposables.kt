/*
 * Renders a promo-code entry panel: a close icon, a centered text field, a line of error text and
 * a full-width apply bar, all stacked in one box. The typed text lives locally in promocodeText,
 * seeded from state.promocode, while the error line is read straight from state.errorText on each
 * recomposition. Each accepted edit updates the local text first and then reports it through
 * onTextChange. Apply hands the current local text to onApplyClick. Every callback is optional,
 * and a null one makes its tap or edit report do nothing.
 */
package ru.garnetix.module.multientry.summary.promocode.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.rememberSavableWithVolatileInitialValue
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.module.multientry.summary.promocode.mvi.PromocodeState

@Composable
fun Promocode(state: PromocodeState, onTextChange: ((String) -> Unit)? = null,
              onCloseClick: (() -> Unit)? = null, onApplyClick: ((String) -> Unit)? = null) {
    val scrollState = rememberScrollState()
    // The field displays this value uppercased but stores what the TextField sends back, so the
    // stored text can be mixed case. For example, seed "h5c82" shows "H5C82", and typing "x"
    // stores and reports "H5C82x".
    var promocodeText by rememberSavableWithVolatileInitialValue(state.promocode)
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, so focus is requested once when the panel enters composition, not on every
    // recomposition. The effect runs after composition, when the requester is already attached to
    // the field through its modifier.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // The column has a fixed 400dp height. imePadding and navigationBarsPadding shrink the usable
    // space when the keyboard or navigation bar is shown, and verticalScroll keeps the content
    // reachable when it no longer fits.
    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .height(400.dp)
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) makes this box take all the column's height. Its children overlap and are
        // placed only by their own align modifiers.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight(),
            contentAlignment = Alignment.TopStart
        ) {
            // The close icon is pinned top-end with 16dp insets. The click is attached after the
            // padding, so the padded area is not part of the tap target.
            Icon(
                painter = painterResource(id = R.drawable.ic_close_secondary),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = dimensionResource(id = R.dimen.margin_16dp), end = dimensionResource(id = R.dimen.margin_16dp))
                    .clickable { onCloseClick?.invoke() },
                tint = colorResource(id = R.color.gray_2)
            )
            TextField(
                value = promocodeText.uppercase(),
                onValueChange = {
                    // Codes are limited to 10 characters
                    if (it.length <= 10) {
                        // An edit is applied only if the whole new text is 10 characters or fewer.
                        // A pasted 11-character string is dropped entirely rather than cut down,
                        // and onTextChange is not called for it.
                        promocodeText = it
                        onTextChange?.invoke(promocodeText)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .focusRequester(focusRequester),
                textStyle = TextStyle(
                    fontSize = textSizeResource(R.dimen.text_size_28sp),
                    fontWeight = FontWeight.Black,
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center
                ),
                label = { Text(text = "_ _ _ _ _", style = MaterialTheme.typography.headlineMedium) },
                colors = TextFieldDefaults.colors(
                    focusedIndicatorColor = colorResource(id = R.color.white_or_black),
                    unfocusedIndicatorColor = colorResource(id = R.color.white_or_black),
                    focusedContainerColor = colorResource(id = R.color.white_or_black),
                    unfocusedContainerColor = colorResource(id = R.color.white_or_black),
                    cursorColor = colorResource(id = R.color.colorAccent),
                    focusedTextColor = colorResource(id = R.color.color_text),
                    unfocusedTextColor = colorResource(id = R.color.color_text)
                )
            )
            // Anchored 64dp above the bottom so it sits just over the 56dp apply bar. An empty
            // errorText still takes this slot but shows nothing.
            Text(
                modifier = Modifier
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter)
                    .padding(bottom = 64.dp),
                text = state.errorText,
                color = colorResource(id = R.color.red),
                fontSize = textSizeResource(R.dimen.text_size_16sp),
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily,
                textAlign = TextAlign.Center
            )
            // The tap passes promocodeText, the stored text, rather than the uppercased text shown
            // in the field.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .height(56.dp)
                    .background(
                        colorResource(id = R.color.blue),
                        RectangleShape
                    )
                    .clickable { onApplyClick?.invoke(promocodeText) },
                contentAlignment = Alignment.TopStart
            ) {
                // fillMaxSize followed by wrapContentHeight centers the label vertically within
                // the 56dp bar. TextAlign.Center centers it horizontally.
                Text(
                    modifier = Modifier
                        .fillMaxSize()
                        .wrapContentHeight(),
                    text = stringResource(R.string.apply_filter),
                    fontSize = textSizeResource(R.dimen.text_size_18sp),
                    color = colorResource(id = R.color.white),
                    fontWeight = FontWeight.Bold,
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Uses a lowercase seed and a non-empty error, so the preview shows both the uppercased display
 * and the red error line.
 */
@Preview
@Composable
fun PromocodePreview() {
    Promocode(PromocodeState(errorText = "Неверный промокод", promocode = "h5c82"))
}
