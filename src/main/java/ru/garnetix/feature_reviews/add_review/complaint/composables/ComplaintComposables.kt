/*
 * Builds the complaint screen in Jetpack Compose: a header card for the company (icon, name,
 * address), an email field, a free-text complaint field with a 400-character cap and a
 * remaining-characters counter, and a submit button. Complaint keeps the two editable values in
 * its own remembered state, seeded from ComplaintState through
 * rememberSavableWithVolatileInitialValue. It writes each accepted edit there first and then
 * forwards it to the optional callbacks. The caller owns any further handling through
 * onTextChange, onEmailChange and onSaveClick. ComplaintPreview renders the screen with sample
 * data and no callbacks.
 */
package ru.garnetix.feature_reviews.add_review.complaint.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.util.Locale
import ru.garnetix.common.base.cutHtmlSymbols
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.common.rememberSavableWithVolatileInitialValue
import ru.garnetix.feature_reviews.add_review.complaint.mvi.ComplaintState

/**
 * Renders one complaint form from state; every callback is optional, and when one is null the
 * matching edit or click still updates the local field (or does nothing for the button) but
 * nothing is reported outward.
 */
@Composable
fun Complaint(
    state: ComplaintState,
    onTextChange: ((String) -> Unit)? = null,
    onEmailChange: ((String) -> Unit)? = null,
    onSaveClick: (() -> Unit)? = null,
) {
    // The whole column scrolls vertically, and together with imePadding and navigationBarsPadding
    // this keeps the lower fields and the submit button reachable while the soft keyboard or
    // navigation bar takes up space.
    val scrollState = rememberScrollState()

    // Both fields read from these local values rather than from state directly, so typing shows up
    // immediately without waiting for the caller to send back a new ComplaintState.
    var text by rememberSavableWithVolatileInitialValue(initialValue = state.userText)
    var email by rememberSavableWithVolatileInitialValue(initialValue = state.email)

    Column(
        modifier = Modifier
            .verticalScroll(scrollState)
            .wrapContentHeight()
            .imePadding()
            .navigationBarsPadding()

    ) {

        // Centered bold screen title above the company card.
        Text(
            text = stringResource(R.string.complaint),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = dimensionResource(id = R.dimen.margin_16dp)),
            color = colorResource(id = R.color.color_text),
            fontSize = textSizeResource(id = R.dimen.text_size_18sp),
            fontFamily = googleSansFamily,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        // Company header card: icon, name and address stacked and centered, on a flat card (zero
        // elevation at rest and when pressed).
        Card(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.margin_16dp))
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.white_or_black),
                contentColor = colorResource(id = R.color.white_or_black)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            )
        ) {

            Column(
                modifier = Modifier
                    .padding(dimensionResource(id = R.dimen.margin_16dp))
            ) {

                // Defined inside the Column because align(Alignment.CenterHorizontally) is only
                // available in ColumnScope; width and height use the same dimension, so the
                // clipped icon is square with rounded corners.
                val modifier = Modifier
                    .clip(RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)))
                    .width(dimensionResource(R.dimen.toolbar_height_72dp))
                    .height(dimensionResource(R.dimen.toolbar_height_72dp))
                    .align(Alignment.CenterHorizontally)

                // Coil loads state.companyIcon asynchronously; contentDescription is null, so
                // accessibility services treat the icon as decorative.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(state.companyIcon)
                        .build(),
                    modifier = modifier,
                    contentDescription = null
                )

                // The name is passed through cutHtmlSymbols only when it is non-null; a null name
                // shows as an empty string.
                Text(
                    text = state.companyName?.let { cutHtmlSymbols(it) } ?: "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(id = R.dimen.margin_16dp)),
                    color = colorResource(id = R.color.color_text),
                    fontSize = textSizeResource(id = R.dimen.text_size_16sp),
                    fontFamily = googleSansFamily,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // Unlike the name, the address is shown as given without cutHtmlSymbols, and null
                // becomes an empty string.
                Text(
                    text = state.companyAddress ?: "",
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = colorResource(id = R.color.gray_2),
                    fontSize = textSizeResource(id = R.dimen.text_size_14sp),
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center
                )

            }
        }

        Card(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.margin_16dp))
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.white_or_black),
                contentColor = colorResource(id = R.color.white_or_black)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            )
        ) {}

        // Locale.ROOT makes the uppercasing independent of the device language, so locale-specific
        // case rules (for example the Turkish dotted i) do not change the label.
        Text(
            text = stringResource(R.string.input_email).uppercase(Locale.ROOT),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_24dp),
                    bottom = dimensionResource(id = R.dimen.margin_4dp)
                ),
            color = colorResource(id = R.color.gray_2),
            fontSize = textSizeResource(id = R.dimen.text_size_12sp),
            fontFamily = googleSansFamily
        )

        // Text style for the email field; the complaint field below builds an equivalent style
        // inline, so a change to one does not reach the other.
        val style: TextStyle = TextStyle(
            color = colorResource(id = R.color.color_text),
            fontSize = textSizeResource(id = R.dimen.text_size_16sp),
            fontFamily = googleSansFamily
        )

        val unfocusedIndicatorColor = colorResource(id = R.color.gray_7)
        val focusedIndicatorColor = colorResource(id = R.color.gray_7)
        // Container, cursor and indicator colours for the email field; the complaint field repeats
        // the same values in its own TextFieldDefaults.colors call.
        val colors = TextFieldDefaults.colors(
                    focusedContainerColor = colorResource(id = R.color.white_or_black),
                    unfocusedContainerColor = colorResource(id = R.color.white_or_black),
                    cursorColor = colorResource(id = R.color.colorAccent),
                    focusedIndicatorColor = focusedIndicatorColor,
                    unfocusedIndicatorColor = unfocusedIndicatorColor,
                )

        // Email input has no length limit or format check here: each change is stored locally and
        // then the new value is passed to onEmailChange.
        TextField(
            value = email,
            onValueChange = {
                email = it
                onEmailChange?.invoke(email)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.margin_16dp)),
            textStyle = style,
            placeholder = {
                Text(text = stringResource(R.string.input_email))
            },
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
            colors = colors
        )

        Card(
            modifier = Modifier
                .padding(dimensionResource(id = R.dimen.margin_16dp))
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.white_or_black),
                contentColor = colorResource(id = R.color.white_or_black)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 0.dp,
                pressedElevation = 0.dp
            )
        ) {

            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
                colors = CardDefaults.cardColors(
                    containerColor = colorResource(id = R.color.white_or_black),
                    contentColor = colorResource(id = R.color.white_or_black)
                ),
                elevation = CardDefaults.cardElevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 0.dp
                )
            ) {

                Column() {

                    // Complaint text input; minLines = 3 keeps at least three lines of height even
                    // when the field is empty.
                    TextField(
                        value = text,
                        onValueChange = {
                            // Input longer than 400 characters is ignored
                            if (it.length <= 400) {
                                // The new value is assigned before the callback, so onTextChange
                                // always receives the value that was just accepted. A paste that
                                // would push the text past 400 is dropped whole rather than
                                // truncated: with 390 characters present, pasting 20 gives 410,
                                // which is rejected, and the text stays at 390.
                                text = it
                                onTextChange?.invoke(text)
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = TextStyle(
                            color = colorResource(id = R.color.color_text),
                            fontSize = textSizeResource(id = R.dimen.text_size_16sp),
                            fontFamily = googleSansFamily
                        ),
                        placeholder = {
                            Text(text = stringResource(R.string.complaint_text_placeholder))
                        },
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = colorResource(id = R.color.white_or_black),
                            unfocusedContainerColor = colorResource(id = R.color.white_or_black),
                            cursorColor = colorResource(id = R.color.colorAccent),
                            focusedIndicatorColor = colorResource(id = R.color.gray_7),
                            unfocusedIndicatorColor = colorResource(id = R.color.gray_7)
                        ),
                        minLines = 3
                    )

                }
            }
        }

        // Remaining characters are 400 minus the current length, e.g. 150 typed gives 250; this
        // literal must match the cap in the complaint field's onValueChange. Edits can never push
        // the text past 400, but a seeded userText longer than 400 would make the count negative.
        Text(
            text = stringResource(R.string.remain_symbols, 400 - text.length),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(id = R.dimen.margin_16dp),
                    bottom = dimensionResource(id = R.dimen.margin_16dp)
                ),
            color = colorResource(id = R.color.gray_2),
            fontSize = textSizeResource(id = R.dimen.text_size_12sp),
            fontFamily = googleSansFamily
        )

        // Bottom panel holding the submit button, rounded only at the top corners and raised with
        // a 2dp elevation so it stands apart from the flat cards above.
        Card(
            shape = RoundedCornerShape(
                topStart = dimensionResource(id = R.dimen.margin_16dp),
                topEnd = dimensionResource(id = R.dimen.margin_16dp),
                bottomStart = 0.dp,
                bottomEnd = 0.dp
            ),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.white_or_black),
                contentColor = colorResource(id = R.color.white_or_black)
            ),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 2.dp,
                pressedElevation = 2.dp
            )
        ) {

            Column {

                // The click only calls onSaveClick; this composable checks neither the email nor
                // the complaint text before doing so.
                Button(
                    onClick = {
                        onSaveClick?.invoke()
                    },
                    modifier = Modifier
                        .padding(dimensionResource(id = R.dimen.margin_16dp))
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(
                        dimensionResource(id = R.dimen.card_corner_radius_12dp)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(id = R.color.blue)
                    )
                ) {
                    // White label on the blue button background.
                    Text(stringResource(R.string.submit_complaint), color = colorResource(id = R.color.white), fontFamily = googleSansFamily)
                }
            }
        }
    }
}

/**
 * Design-time preview with sample company data and no callbacks; userText is empty, so the counter
 * shows all 400 characters remaining.
 */
@Composable
@Preview(showBackground = true)
fun ComplaintPreview() {
    Complaint(
        ComplaintState(
            companyName = "Тестовый салон",
            companyIcon = "https://company.example/profile/sample",
            companyAddress = "г. Примерный, ул. Тестовая, 1",
            email = "user@mail.example",
            userText = "",
        ),
    )
}
