/*
 * Builds the add-review screen from an AddReviewState and hands every user action back through
 * optional callbacks. AddReview stacks three parts: a fixed header with a close icon, a scrolling
 * middle section, and a bottom card with the publish button. The middle section holds the visit
 * summary card with the rating bar, the review text field, a remaining-characters counter, the
 * photo strip and a photo hint. Visit data is read straight from the state. The text field instead
 * shows a saveable local copy that is seeded from state.userText and changed through
 * TextLimitChangeHandler. ImagesList draws state.images and reports add, delete and photo taps
 * back by ImageUi.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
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
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import ru.garnetix.common.base.cutHtmlSymbols
import ru.garnetix.common.compose.RatingBarCard
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.compose.textSizeResource
import ru.garnetix.feature_reviews.R
import ru.garnetix.feature_reviews.add_review.common.ImageUi
import ru.garnetix.feature_reviews.add_review.common.rememberSavableWithVolatileInitialValue
import ru.garnetix.feature_reviews.add_review.review.AddReviewViewModel
import ru.garnetix.feature_reviews.add_review.review.mvi.AddReviewState

/**
 * Every callback defaults to null and is called with ?.invoke, so the screen draws with only a
 * state (as the preview does), and a missing handler leaves its control inert. The screen does not
 * change the state itself. Rating, text, photo and save actions go out through the callbacks, and
 * new values come back in as a new state.
 */
@Composable
fun AddReview(
    state: AddReviewState,
    onRangeChange: ((Int) -> Unit)? = null,
    onTextChange: ((String) -> Unit)? = null,
    onAddPhotoClick: (() -> Unit)? = null,
    onDeletePhotoClick: ((ImageUi) -> Unit)? = null,
    onSaveClick: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null
) {
    // Scroll position for the middle section only. The header and the bottom button stay outside
    // it and never scroll.
    val scrollState = rememberScrollState()
    // The field's text lives in this holder, not in the state. The holder is seeded from
    // state.userText and survives recreation through the saveable helper. The same holder is
    // passed to the change handler below, so the field displays whatever ends up in it.
    val textState = rememberSavableWithVolatileInitialValue(state.userText)
    // Reading through the delegate makes the TextField recompose whenever textState changes.
    var rememberedText by textState
    // Captured once here, because the tap detector below runs in a coroutine that
    // pointerInput(Unit) keeps alive across recompositions.
    val focusManager= LocalFocusManager.current

    // SpaceBetween together with the weighted middle column keeps the header at the top and pushes
    // the publish card to the bottom when the content is short. imePadding lifts the whole column
    // above the keyboard, so the button stays reachable while typing.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .navigationBarsPadding()
            .imePadding()
            // Tapping outside of the input clears focus and hides the keyboard
            .pointerInput(Unit) {
                // Only plain taps are caught here. Taps on the field itself put focus back, so the
                // user can leave the field without a dedicated button.
                detectTapGestures(
                    onTap = {
                        focusManager.clearFocus()
                    }
                )
            },
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title fills the full width and is centred. The close icon is laid over it at the top
        // end of the same Box, so the title stays centred no matter the icon's width.
        Box(modifier = Modifier.padding(dimensionResource(id = R.dimen.margin_16dp))) {
            Text(
                text = stringResource(R.string.rate_visit),
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center),
                color = colorResource(id = R.color.color_text),
                fontSize = textSizeResource(id = R.dimen.text_size_18sp),
                fontWeight = FontWeight.Bold,
                fontFamily = googleSansFamily,
                textAlign = TextAlign.Center
            )
            // A 30dp grey circle; padding 8dp on each side leaves 14dp for the cross glyph.
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "",
                modifier = Modifier
                    .background(
                        colorResource(id = R.color.gray_6),
                        shape = CircleShape
                    )
                    .align(Alignment.TopEnd)
                    .size(30.dp)
                    .padding(8.dp)
                    .clickable {
                        // Closing is left entirely to the caller. With no onClose, the tap does
                        // nothing.
                        onClose?.invoke()
                    },
                tint = colorResource(id = R.color.gray_2)
            )
        }
        // weight(1f, fill = false) gives this column at most the height left between the header
        // and the button card, but lets it shrink to its content. verticalScroll then scrolls
        // anything taller than that limit, so the button card is never pushed off screen.
        Column(
            modifier = Modifier
                .verticalScroll(scrollState)
                .weight(1f, fill = false),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Visit summary card: company logo and name, visit date, employee with services, and
            // the rating bar. Zero elevation, so only the card colour separates it from the
            // background.
            Card(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = R.dimen.margin_16dp))
                    .fillMaxWidth()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
                colors = CardDefaults.cardColors(
                    containerColor = colorResource(id = R.color.color_card),
                    contentColor = colorResource(id = R.color.color_card)
                ),
                elevation = CardDefaults.cardElevation(0.dp, 0.dp)
            ) {
                Column(
                    modifier = Modifier.padding(dimensionResource(id = R.dimen.margin_16dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The company logo is loaded by Coil from state.companyIcon. It is square,
                    // with sides set by the toolbar_height_72dp dimension, clipped to the card's
                    // corner radius and centred.
                    AsyncImage(
                        model = ImageRequest
                            .Builder(LocalContext.current)
                            .data(state.companyIcon).build(),
                        contentDescription = null,
                        modifier = Modifier
                            .clip(shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)))
                            .width(dimensionResource(id = R.dimen.toolbar_height_72dp))
                            .height(dimensionResource(id = R.dimen.toolbar_height_72dp))
                            .align(Alignment.CenterHorizontally)
                    )
                    // A null company name shows an empty line rather than the text "null".
                    // Non-null names go through cutHtmlSymbols before display.
                    Text(
                        text = state.companyName?.cutHtmlSymbols() ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = dimensionResource(id = R.dimen.margin_16dp)),
                        color = colorResource(id = R.color.color_text),
                        fontSize = textSizeResource(id = R.dimen.text_size_16sp),
                        fontWeight = FontWeight.Bold,
                        fontFamily = googleSansFamily,
                        textAlign = TextAlign.Center
                    )
                    // formattedDate is shown as given. Any formatting happens in the state, not
                    // here.
                    Text(
                        text = state.formattedDate,
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = colorResource(id = R.color.gray_2),
                        fontSize = textSizeResource(id = R.dimen.text_size_14sp),
                        fontFamily = googleSansFamily,
                        textAlign = TextAlign.Center
                    )
                    // The employee row has a 40dp round avatar on the left and name and services
                    // stacked to its right, both centred on the row's vertical axis.
                    Row(
                        modifier = Modifier
                            .wrapContentHeight()
                            .fillMaxWidth()
                            .padding(top = dimensionResource(id = R.dimen.margin_16dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The avatar comes from state.employeeIcon through Coil and is clipped to
                        // a circle.
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(state.employeeIcon).build(),
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .width(40.dp)
                                .height(40.dp)
                                .align(Alignment.CenterVertically)
                        )
                        Column(
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = dimensionResource(id = R.dimen.margin_16dp))
                                .wrapContentHeight()
                                .wrapContentHeight(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Like the company name, a null employee name becomes an empty string.
                            Text(
                                text = state.employeeName?.cutHtmlSymbols() ?: "",
                                modifier = Modifier
                                    .fillMaxWidth(),
                                color = colorResource(id = R.color.color_text),
                                fontSize = textSizeResource(id = R.dimen.text_size_16sp),
                                fontFamily = googleSansFamily
                            )
                            // Services are capped at two lines so that a long list of services
                            // does not stretch the card.
                            Text(
                                text = state.servicesNames ?: "",
                                modifier = Modifier
                                    .fillMaxWidth(),
                                color = colorResource(id = R.color.gray_2),
                                fontSize = textSizeResource(id = R.dimen.text_size_14sp),
                                fontFamily = googleSansFamily,
                                maxLines = 2
                            )
                        }
                    }
                    // Passes the current rating, its label from state.getRatingText() and a colour
                    // resource id to the shared rating bar. onRangeChange is handed on as is,
                    // including null.
                    RatingBarCard(state.rating, state.getRatingText(), R.color.gray_07_or_gray_06, onRangeChange)
                }
            }
            // Second card, holding only the review text field. It keeps the same shape and colours
            // as the summary card.
            Card(
                modifier = Modifier
                    .padding(dimensionResource(id = R.dimen.margin_16dp))
                    .fillMaxWidth()
                    .wrapContentHeight(),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
                colors = CardDefaults.cardColors(
                    containerColor = colorResource(id = R.color.color_card),
                    contentColor = colorResource(id = R.color.color_card)
                ),
                elevation = CardDefaults.cardElevation(0.dp, 0.dp)
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The same style as the 16sp body texts, built here so the typed text matches
                    // the rest of the card.
                    val outlineTextFieldTextStyle =
                        TextStyle(
                            color = colorResource(id = R.color.color_text),
                            fontSize = textSizeResource(id = R.dimen.text_size_16sp),
                            fontFamily = googleSansFamily
                        )
                    // value is read only from rememberedText. A keystroke changes what is shown
                    // only if the handler writes into textState; onTextChange goes in the same
                    // handler to update the outer state. The placeholder depends on the rating: 0
                    // (nothing picked) or anything above 3 shows invite_text, while 1, 2 or 3 show
                    // invite_text_bad. For example, rating 4 gives invite_text and rating 2 gives
                    // invite_text_bad. The indicator colours equal the container colour, which
                    // hides the underline.
                    TextField(
                        value = rememberedText,
                        onValueChange = TextLimitChangeHandler(onTextChange, textState),
                        modifier = Modifier
                            .fillMaxWidth(),
                        textStyle = outlineTextFieldTextStyle,
                        placeholder = {
                            Text(
                                text = stringResource(
                                    id = if (state.rating > 3 || state.rating == 0) R.string.invite_text else R.string.invite_text_bad
                                ),
                                modifier = Modifier
                                    .wrapContentHeight()
                                    .padding(0.dp),
                                color = colorResource(id = R.color.gray_2),
                                fontFamily = googleSansFamily,
                                maxLines = 4,
                                fontSize = textSizeResource(id = R.dimen.text_size_16sp)
                            )
                        },
                        minLines = 3,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = colorResource(id = R.color.color_card),
                            unfocusedContainerColor = colorResource(id = R.color.color_card),
                            cursorColor = colorResource(id = R.color.colorAccent),
                            focusedIndicatorColor = colorResource(id = R.color.color_card),
                            unfocusedIndicatorColor = colorResource(id = R.color.color_card)
                        )
                    )
                }
            }
            // The counter is worked out from state.userText, not from the local field copy, so it
            // moves only once the state is updated. It shows 400 minus the length: with 150
            // characters in the state it reads 250, and with empty text it reads 400.
            Text(
                text = stringResource(R.string.remain_symbols, 400 - state.userText.length),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = dimensionResource(id = R.dimen.margin_16dp)),
                color = colorResource(id = R.color.gray_2),
                fontSize = textSizeResource(id = R.dimen.text_size_12sp),
                fontFamily = googleSansFamily
            )
            // Passes the state's image list along with the add and delete callbacks. No
            // onPhotoClick is given here, so tapping a photo on this screen does nothing.
            ImagesList(
                state.images,
                Modifier.padding(dimensionResource(id = R.dimen.margin_16dp)),
                onAddPhotoClick,
                onDeletePhotoClick
            )
            // The hint stays below the strip at all times, whatever the number of photos. The
            // bottom padding keeps it clear of the button card.
            Text(
                text = stringResource(R.string.review_hint_photo),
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
        }
        // Only the top corners are rounded and the card has a 2dp elevation. It sits flush at the
        // bottom edge, above the navigation bar padding.
        Card(
            shape = RoundedCornerShape(
                topStart = dimensionResource(id = R.dimen.margin_16dp),
                topEnd = dimensionResource(id = R.dimen.margin_16dp),
                bottomEnd = 0.dp,
                bottomStart = 0.dp
            ),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(id = R.color.color_card),
                contentColor = colorResource(id = R.color.color_card)
            ),
            elevation = CardDefaults.cardElevation(2.dp, 2.dp),
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Publishing is only reported through onSaveClick. The button has no enabled state
                // of its own, so it can be tapped whatever the text or rating.
                Button(
                    onClick = { onSaveClick?.invoke() },
                    modifier = Modifier
                        .padding(dimensionResource(id = R.dimen.margin_16dp))
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colorResource(R.color.blue),
                    )
                ) {
                    Text(
                        modifier = Modifier
                            .padding(
                                dimensionResource(R.dimen.margin_8dp)
                            )
                            .fillMaxWidth(),
                        text = stringResource(R.string.publish_review),
                        textAlign = TextAlign.Center,
                        color = colorResource(id = R.color.white),
                        fontWeight = FontWeight.Medium,
                        fontSize = textSizeResource(id = R.dimen.text_size_14sp),
                        fontFamily = googleSansFamily
                    )
                }
            }
        }
    }
}

/**
 * Draws one horizontal strip, in order: a camera badge, an add tile (only while below the photo
 * limit), one tile per photo, and a trailing spacer when at least one photo exists. For example,
 * with 3 photos under the limit, the row holds 6 items: camera, add, 3 photos and the spacer. At
 * the limit the add tile drops out. With an empty list only the camera and the add tile remain.
 */
@Composable
fun ImagesList(
    gallery: ArrayList<ImageUi>,
    modifier: Modifier = Modifier,
    onAddGalleryClick: (() -> Unit)? = null,
    onDeletePhotoClick: ((ImageUi) -> Unit)? = null,
    onPhotoClick: ((ImageUi) -> Unit)? = null
) {
    // The rounded card background is drawn here, so the caller's modifier (padding in AddReview)
    // is applied outside it.
    Box(
        modifier = modifier.background(
            color = colorResource(id = R.color.color_card),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp))
        ),
        contentAlignment =
        Alignment.TopStart
    ) {
        // The 12dp spacedBy gap lies between items only. The leading edge has no gap, and the
        // trailing edge gets one only through the spacer item at the end.
        LazyRow(
            modifier = Modifier
                .padding(
                    top = dimensionResource(id = R.dimen.margin_12dp),
                    bottom = dimensionResource(id = R.dimen.margin_12dp)
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.margin_12dp)),
        ) {
            // The camera badge is always the first item. It has no click handler, so only the add
            // tile starts adding a photo.
            item {
                Icon(
                    painter = painterResource(id = R.drawable.ic_camera),
                    contentDescription = "",
                    modifier = Modifier
                        .background(
                            colorResource(id = R.color.black_07),
                            shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp))
                        )
                        .padding(dimensionResource(id = R.dimen.margin_12dp))
                        .size(dimensionResource(id = R.dimen.image_size_24dp)),
                    tint = colorResource(
                        id = R.color.white
                    )
                )
            }
            // The add button is shown until the gallery holds 10 photos
            if (gallery.size < AddReviewViewModel.MAX_PHOTOS) {
                // A 120dp square tile with a 1dp grey border. Tapping anywhere on it calls
                // onAddGalleryClick.
                item {
                    Box(
                        modifier = Modifier
                            .width(120.dp)
                            .height(120.dp)
                            .background(
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
                                color = colorResource(
                                    id = R.color.gray_05_or_gray_06
                                )
                            )
                            .border(
                                shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
                                color = colorResource(id = R.color.gray_2),
                                width = 1.dp,
                            )
                            .clickable {
                                onAddGalleryClick?.invoke()
                            }
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_add_solid),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .width(24.dp)
                                .height(24.dp)
                                .padding(4.dp),
                            tint = colorResource(id = R.color.gray_2)
                        )
                    }
                }
            }
            // Photo tiles and the trailing spacer are added only when the list has items. An empty
            // gallery therefore ends right after the add tile.
            if (gallery.isNotEmpty()) {
                // Items are indexed by position and have no key, so every tile reads
                // gallery[index] for its link and for the ImageUi it reports.
                items(
                    count = gallery.size,
                    itemContent = { index ->
                        Box(
                            modifier = Modifier
                                .width(120.dp)
                                .height(120.dp)
                        ) {
                            // The link is used as both the data and the memory cache key, so the
                            // same link is served from Coil's memory cache when the row scrolls or
                            // recomposes. Crop fills the whole 120dp square, so images are not
                            // letterboxed.
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .memoryCacheKey(gallery[index].link)
                                    .data(gallery[index].link)
                                    .build(),
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clickable {
                                        // Reports the tapped photo's ImageUi. This works only when
                                        // a caller passes onPhotoClick.
                                        onPhotoClick?.invoke(gallery[index])
                                    },
                                alignment = Alignment.Center,
                                contentDescription = "",
                                contentScale = ContentScale.Crop
                            )
                            // The delete badge sits in the tile's top-end corner. The first 4dp
                            // padding insets it from the edge, the background draws a 16dp dark
                            // circle, and the second padding insets the trash icon inside that
                            // circle. The click handler is attached after both paddings.
                            Box(
                                modifier = Modifier
                                    .width(24.dp)
                                    .height(24.dp)
                                    .align(Alignment.TopEnd)
                                    .padding(4.dp)
                                    .background(
                                        colorResource(id = R.color.black_05),
                                        shape = CircleShape
                                    )
                                    .padding(4.dp)
                                    .clickable { onDeletePhotoClick?.invoke(gallery[index]) }
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_trash),
                                    contentDescription = "",
                                    modifier = Modifier,
                                    tint = colorResource(id = R.color.white)
                                )
                            }
                        }
                    }
                )
                // The trailing spacer is 12dp wide; together with the spacedBy gap it leaves room
                // after the last photo tile when the row is scrolled to its end.
                item {
                    Box(
                        modifier = Modifier
                            .width(dimensionResource(id = R.dimen.margin_12dp))
                    )
                }
            }
        }
    }
}

/**
 * Design-time preview only. It passes no callbacks, so every control in it is inert.
 */
@Preview
@Composable
fun AddReviewPreview() {
    // userText is empty, so the field shows its placeholder and the counter shows 400. Fields not
    // given here take AddReviewState's own defaults.
    AddReview(state = AddReviewState(
        companyName = "Салон «Пример»",
        companyIcon = "https://salon.example/ru/profile/sample",
        dateTime = "2024-03-26 12:15:00",
        employeeName = "Анна Петрова",
        servicesNames = "Маникюр с покрытием гель-лак, Стрижка женская",
        userText = ""
    ))
}
