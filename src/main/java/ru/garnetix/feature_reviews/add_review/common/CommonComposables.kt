/*
 * Compose building blocks for the add-review screen: a tile for adding photos, a photo thumbnail
 * with a remove button, a card that shows one visit with its rating control, and a helper for
 * saveable state tied to a changing value. None of these composables acts on a tap itself. Each
 * action goes to a callback from the caller, so the screen decides what adding, opening, removing,
 * closing or changing the rating does. VisitCard reads display fields from ReviewCardUi and
 * returns the visit's appointmentId and companyId when it is closed. A preview renders VisitCard
 * with sample data.
 */
package ru.garnetix.feature_reviews.add_review.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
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
import ru.garnetix.feature_reviews.add_review.main.mvi.ReviewCardUi

/**
 * A fixed 100x100 dp tile whose whole surface forwards taps to onAddGalleryItemClick, with no
 * arguments.
 */
@Composable
fun AddGalleryItem(
    onAddGalleryItemClick: () -> Unit,
) {
    // The background is painted with the rounded shape, and the same shape is then clipped before
    // clickable. Because of this order, the bounded ripple is cut to the rounded corners instead
    // of showing as a square.
    Box(
        modifier = Modifier
            .height(100.dp)
            .width(100.dp)
            .background(
                color = colorResource(id = R.color.color_card),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
            )
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(
                    bounded = true,
                    color = colorResource(id = R.color.gray_2)
                ),
                onClick = onAddGalleryItemClick
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // The icon is inset by 1 dp from the top-start corner. A null contentDescription marks it
        // as decorative for accessibility services.
        Image(
            modifier = Modifier
                .padding(1.dp),
            painter = painterResource(id = R.drawable.ic_add_photo),
            contentDescription = null,
        )
    }
}

/**
 * Both callbacks are optional and receive the same ImageUi that was passed in. When a callback is
 * null, the tap still shows a ripple but does nothing, because each call goes through ?.invoke.
 */
@Composable
fun GalleryItem(
    image: ImageUi,
    onItemClicked: ((ImageUi) -> Unit)? = null,
    onRemoveItemClick: ((ImageUi) -> Unit)? = null,
) {
    // The size modifier comes last in the chain but still fixes the tile at 100 dp, so the
    // background, clip and ripple all cover exactly that square.
    Box(
        modifier = Modifier
            .background(
                color = colorResource(id = R.color.color_card),
                shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp))
            )
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = rememberRipple(
                    bounded = true,
                    color = colorResource(id = R.color.gray_2)
                ),
                onClick = { onItemClicked?.invoke(image) }
            )
            .size(100.dp),
        contentAlignment = Alignment.Center
    ) {
        // Loads image.link and crops it to fill the square. The parent clip rounds its corners.
        AsyncImage(
            model = image.link,
            modifier = Modifier,
            contentDescription = null,
            contentScale = ContentScale.Crop
        )
        // This box is declared after the image, so it draws on top at the top-end corner. Its own
        // clickable takes the tap, so pressing it calls onRemoveItemClick and not onItemClicked.
        Box(modifier = Modifier
            .align(Alignment.TopEnd)
            .padding(dimensionResource(id = R.dimen.margin_4dp))
            .clip(CircleShape)
            .clickable {
                onRemoveItemClick?.invoke(image)
            },
            contentAlignment = Alignment.TopEnd) {
            Image(painter = painterResource(id = R.drawable.ic_close_round), contentDescription = "")
        }
    }
}

/**
 * The color parameter sets both the card's container and content colors. Passing a null onClose
 * hides the close button, and onRangeChange is forwarded unchanged to the rating control.
 */
@Composable
fun VisitCard(
    modifier: Modifier,
    visit: ReviewCardUi,
    onRangeChange: ((Int) -> Unit)? = null,
    color: Color,
    onClose: ((Long, Int) -> Unit)? = null
   ) {
    // The outer Box holds the horizontal margin so that the close button can be laid over the
    // card's top-end corner.
    Box(modifier = modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(horizontal = dimensionResource(id = R.dimen.margin_16dp))) {
        // Elevation is zero in both the default and pressed states, so the card stays flat and
        // only the color parameter sets it apart.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)),
            colors = CardDefaults.cardColors(
                containerColor = color,
                contentColor = color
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
                // The company icon is a square whose width and height both come from the same 72
                // dp dimension. It is centered in the column and has rounded corners.
                AsyncImage(
                    modifier = Modifier
                        .clip(RoundedCornerShape(dimensionResource(id = R.dimen.card_corner_radius_12dp)))
                        .width(dimensionResource(id = R.dimen.toolbar_height_72dp))
                        .height(dimensionResource(id = R.dimen.toolbar_height_72dp))
                        .align(Alignment.CenterHorizontally),
                    model = ImageRequest.Builder(LocalContext.current).data(visit.companyIcon)
                        .build(),
                    contentDescription = null
                )
                // A null companyName shows as an empty line instead of being skipped.
                // cutHtmlSymbols runs only on a value that is not null.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(id = R.dimen.margin_16dp)),
                    text = visit.companyName?.cutHtmlSymbols() ?: "",
                    color = colorResource(id = R.color.color_text),
                    fontSize = textSizeResource(R.dimen.text_size_16sp),
                    fontWeight = FontWeight.Bold,
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center
                )
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = visit.formattedDate,
                    color = colorResource(id = R.color.gray_2),
                    fontSize = textSizeResource(R.dimen.text_size_14sp),
                    fontFamily = googleSansFamily,
                    textAlign = TextAlign.Center
                )
                Row(
                    modifier = Modifier
                        .wrapContentHeight()
                        .fillMaxWidth()
                        .padding(top = dimensionResource(id = R.dimen.margin_16dp))
                ) {
                    AsyncImage(
                        modifier = Modifier
                            .clip(CircleShape)
                            .width(40.dp)
                            .height(40.dp)
                            .align(Alignment.CenterVertically),
                        model = ImageRequest.Builder(LocalContext.current)
                            .data(visit.employeeIcon).build(),
                        contentDescription = null,
                    )
                    Column(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = dimensionResource(id = R.dimen.margin_16dp))
                            .wrapContentHeight()
                    ) {
                        // The employee name gets the same null-to-empty and cutHtmlSymbols
                        // handling as the company name.
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = visit.employeeName?.cutHtmlSymbols() ?: "",
                            color = colorResource(id = R.color.color_text),
                            fontSize = textSizeResource(R.dimen.text_size_16sp),
                            fontFamily = googleSansFamily
                        )
                        // Unlike the names, servicesNames is shown without cutHtmlSymbols. It is
                        // cut off after two lines, so long service lists do not stretch the card.
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = visit.servicesNames ?: "",
                            color = colorResource(id = R.color.gray_2),
                            fontSize = textSizeResource(R.dimen.text_size_14sp),
                            fontFamily = googleSansFamily,
                            maxLines = 2
                        )
                    }
                }
                // The rating, its text and the change callback all pass through to RatingBarCard.
                // With a null onRangeChange, the card gives it nothing to call.
                RatingBarCard(
                    rating = visit.rating,
                    ratingText = visit.ratingText,
                    colorCard = R.color.gray_07_or_gray_06,
                    onRangeChange = onRangeChange
                )
            }
        }
        // The close button exists only when a callback is given. Inside this branch, the null
        // check lets onClose be called directly.
        if (onClose != null) {
            // The 48 dp box gives a tap area at the card's top-end corner that is larger than the
            // icon drawn inside it.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(48.dp)
                    .clickable {
                        // These two ids tell the caller which visit's card was closed.
                        onClose.invoke(visit.appointmentId, visit.companyId)
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Icon(
                    modifier = Modifier
                        .padding(16.dp),
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "",
                    tint = colorResource(id = R.color.gray_4)
                )

            }
        }
    }

}

// The saved state is recreated whenever initialValue changes.
@Composable
fun <T : Any> rememberSavableWithVolatileInitialValue(initialValue: T): MutableState<T> = key(initialValue) {
    // key(initialValue) starts a new composition group each time initialValue changes. Edits are
    // kept across recomposition and saved state until the caller passes a different value. For
    // example, with an initial value of "a", the user can set the state to "b" and it stays "b";
    // if the caller then passes "c", the state becomes "c". T must be a type that
    // rememberSaveable's default saver can store.
    rememberSaveable { mutableStateOf(initialValue) }
}

@Preview
@Composable
fun VisitCardPreview() {
    // Only some fields are filled in. The rest of ReviewCardUi, such as the ids and icons, come
    // from its defaults.
    val visit = ReviewCardUi(
        companyName = "Салон Пример",
        companyIcon = "https://salon.example/ru/profile/sample",
        date = "2024-03-26 12:15:00",
        employeeName = "Анна Петрова",
        servicesNames = "Маникюр с покрытием гель-лак, Стрижка женская",
        rating = 5
    )
    // onClose is given as a no-op so that the preview draws the close button. onRangeChange is
    // null, so the rating gets no change callback.
    VisitCard(
        modifier = Modifier,
        visit = visit,
        onRangeChange = null,
        color = colorResource(id = R.color.gray_7),
        onClose = { _, _ -> },
    )
}
