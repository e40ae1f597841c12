/*
 * Draws the profile block of the "More" section as one card: a phone line, a tappable row with
 * avatar, name and email, then "change password" and "delete profile" rows, split by dividers. All
 * data and actions come from a ProfileCardState passed by the caller, and each tap only calls one
 * of its four callbacks, so the card holds no state of its own beyond remembered interaction
 * sources and ripples. A missing avatar link falls back to the short name drawn in a blue circle.
 * A preview builds the card with sample data.
 */
package ru.garnetix.module.navigation.more.profile.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import ru.garnetix.R

/**
 * Модуль "Еще" -> профиль -> блок "Профиль"
 */
@Composable
fun ProfileCard(
    state: ProfileCardState,
    modifier: Modifier = Modifier
) {
    
    // Card content is a column scope, so the phone text, profile row, dividers and action rows
    // stack vertically in the order written. Default and pressed elevation are both zero, so no
    // shadow appears even while pressed.
    Card(
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        shape = RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius_12dp)),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(R.color.color_card),
            contentColor = colorResource(R.color.color_card)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = dimensionResource(id = R.dimen.elevation_0dp),
            pressedElevation = dimensionResource(id = R.dimen.elevation_0dp)
        )
    ) {
        
        // телефон
        Text(
            modifier = Modifier
                .wrapContentSize(Alignment.Center)
                .padding(
                    start = dimensionResource(R.dimen.margin_16dp),
                    top = dimensionResource(R.dimen.margin_16dp)
                ),
            text = state.phone,
            color = colorResource(R.color.gray_2),
            fontSize = dimensionResource(R.dimen.text_size_12sp).value.sp,
        )
        // блок по изменению профиля
        val interactionSource = remember { MutableInteractionSource() }
        // The avatar gets its own interaction source, separate from the row's. A press on the
        // avatar then shows its ripple only there and does not light up the whole row.
        val interactionSourceAvatar = remember { MutableInteractionSource() }
        // Every clickable area here has its own remembered ripple with the same bounded gray
        // settings. The remember keeps each instance across recompositions.
        val rippleInputState = rememberRipple(bounded = true, color = colorResource(R.color.gray_2))
        val rippleAvatarState = rememberRipple(bounded = true, color = colorResource(R.color.gray_2))
        // Padding comes after clickable in the chain, so the tappable and rippling area includes
        // the 16dp padding around the row's content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource,
                    indication = rippleInputState
                ) { state.onProfileClick() }
                .padding(dimensionResource(R.dimen.margin_16dp)),
            verticalAlignment = Alignment.CenterVertically
         ) {
             
            // The avatar is a 64dp circle. The clip comes before the background and the clickable,
            // so the blue fill and the ripple both stay inside the circle. Because this clickable
            // sits inside the row's clickable, a tap on the avatar is consumed here and calls
            // onProfileIconClick rather than onProfileClick.
            Box(
                modifier = Modifier
                    .defaultMinSize(minHeight = 64.dp, minWidth = 64.dp)
                    .wrapContentSize(Alignment.Center, unbounded = false)
                    .clip(CircleShape)
                    .background(colorResource(R.color.blue))
                    .size(64.dp)
                    .clickable(
                        interactionSource = interactionSourceAvatar,
                        indication = rippleAvatarState
                    ) { state.onProfileIconClick() }
            ) {
                // Both null and empty links take the initials branch. For example, the preview's
                // imageLink = null shows userShortName centered in white on blue.
                val imageLink = state.imageLink
                // The else branch passes state.imageLink to the image loader. It is non-null and
                // non-empty there because the same value was checked.
                if (imageLink.isNullOrEmpty())
                    // если аватарки нет
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center),
                        text = state.userShortName,
                        color = colorResource(R.color.white),
                        fontSize = dimensionResource(R.dimen.text_size_24sp).value.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                    )
                else {
                    // сама аватарка
                    AsyncImage(
                        modifier = Modifier
                            .wrapContentSize(Alignment.Center)
                            .clip(CircleShape),
                        model = state.imageLink,
                        contentDescription = "",
                    )
                }
                
                // текст "изменить" поверх аватара
                val changeText = stringResource(id = R.string.change).uppercase()
                // Declared after the avatar or initials, so the Box draws it on top, pinned to the
                // bottom edge. Its gray background band is cut by the parent's circular clip, so
                // the uppercased "change" label follows the circle's lower curve.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .background(colorResource(id = R.color.gray_2)),
                    text = changeText,
                    color = colorResource(R.color.color_text),
                    fontSize =  dimensionResource(R.dimen.text_size_10sp).value.sp,
                    textAlign = TextAlign.Center
                )
            }
            // Name and email sit to the right of the avatar with 12dp vertical padding. The start
            // padding on each text separates them from the circle.
            Column(
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.margin_12dp)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                // имя профиля
                Text(
                    modifier = Modifier.padding(start = dimensionResource(R.dimen.margin_16dp)),
                    text = state.userName,
                    color = colorResource(R.color.color_text),
                    fontSize = dimensionResource(R.dimen.text_size_16sp).value.sp,
                    fontFamily = FontFamily(Font(resId = R.font.google_sans_medium)),
                    textAlign = TextAlign.Start,
                )
                // email профиля
                val emailText = state.userEmail ?: ""
                // A null email becomes an empty string, so this Text is still laid out with its
                // 4dp top padding and the name keeps the same position.
                Text(
                    modifier = Modifier.padding(
                        start = dimensionResource(R.dimen.margin_16dp),
                        top = dimensionResource(R.dimen.margin_4dp)
                    ),
                    text = emailText,
                    color = colorResource(R.color.color_text),
                    fontSize = dimensionResource(R.dimen.text_size_12sp).value.sp,
                    textAlign = TextAlign.Start,
                )
            }
            // In the row, the weighted spacer takes all width left after the avatar and text
            // column, which pushes the arrow to the far end.
            Spacer(modifier = Modifier.weight(1f))
            // contentDescription is empty, so the arrow gets no spoken label of its own.
            Image(
                painterResource(R.drawable.ic_small_arrow_right),
                contentDescription = "",
                alignment = Alignment.CenterEnd
            )
         }
        
        // разделитель
        Divider(
            modifier = Modifier.height(dimensionResource(R.dimen.line_separator_07dp)),
            color = colorResource(R.color.separator)
        )
        
        // блок с изменением пароля
        val interactionSourceChangePwd = remember { MutableInteractionSource() }
        // The password row has its own interaction source and ripple, so its press feedback is
        // independent of the profile row above.
        val rippleChangeState = rememberRipple(bounded = true, color = colorResource(R.color.gray_2))
        // The Box fills the card's width and is itself clickable, so a tap anywhere on the row,
        // not only on the text, triggers the action.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSourceChangePwd,
                    indication = rippleChangeState
                ) {
                    // The card only forwards the tap; what changing the password does is decided
                    // by whoever built the state.
                    state.onChangePasswordClick()
                }
        ) {
            // The 48dp height sets the row's height, and the following wrapContentSize centers the
            // text vertically inside it. Padding is applied last, so it insets only the text.
            Text(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.button_height_48dp))
                    .wrapContentSize(Alignment.Center)
                    .align(Alignment.CenterStart)
                    .padding(horizontal = dimensionResource(R.dimen.margin_16dp)),
                text = stringResource(R.string.change_password),
                color = colorResource(R.color.color_text),
                fontSize = dimensionResource(R.dimen.text_size_16sp).value.sp
            )
            // End padding keeps the arrow 16dp from the card edge, matching the text's start
            // inset.
            Image(
                painterResource(R.drawable.ic_small_arrow_right),
                contentDescription = "",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = dimensionResource(R.dimen.margin_16dp))
            )
        }
        
        // разделитель
        Divider(
            modifier = Modifier.height(dimensionResource(R.dimen.line_separator_07dp)),
            color = colorResource(R.color.separator)
        )
        
        // блок удаления профиля
        val interactionSourceDeleteProfile = remember { MutableInteractionSource() }
        // The delete row uses the same separate source and ripple setup as the password row.
        val rippleDeleteProfileState = rememberRipple(bounded = true, color = colorResource(R.color.gray_2))
        // Same full-width clickable structure as the password row, but with no arrow and with red
        // text.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSourceDeleteProfile,
                    indication = rippleDeleteProfileState
                ) { state.onDeleteProfileClick() }
        ) {
            // Same sizing chain as the password text: a fixed 48dp height with the text centered
            // vertically, then 16dp horizontal inset.
            Text(
                modifier = Modifier
                    .height(dimensionResource(R.dimen.button_height_48dp))
                    .wrapContentSize(Alignment.Center)
                    .align(Alignment.CenterStart)
                    .padding(horizontal = dimensionResource(R.dimen.margin_16dp)),
                text = stringResource(R.string.remove_profile),
                color = colorResource(R.color.red),
                fontSize = dimensionResource(R.dimen.text_size_16sp).value.sp
            )
        }
    }
}

/**
 * Renders the card in the IDE only. The null imageLink makes the preview show the initials branch
 * instead of loading an image.
 */
@Preview
@Composable
fun ProfileCardPreview() {
    // All four callbacks are empty lambdas, so taps in the preview do nothing.
    ProfileCard(
        ProfileCardState(
            onProfileClick = {},
            onProfileIconClick = {},
            onChangePasswordClick = {},
            onDeleteProfileClick = {},
            phone = "+7 (999) 999-99-99",
            imageLink = null,
            userName = "Иванова Мария",
            userEmail = "user@mail.example",
            userShortName = "ИМ"
        )
    )
}

/**
 * Holds everything the card shows plus the four tap callbacks. Only imageLink and userEmail may be
 * null: a null link shows userShortName in the circle, and a null email shows an empty line. The
 * other text fields are shown as given.
 */
data class ProfileCardState(
    val onProfileClick: () -> Unit,
    val onProfileIconClick: () -> Unit,
    val onChangePasswordClick: () -> Unit,
    val onDeleteProfileClick: () -> Unit,
    val phone: String,
    val imageLink: String?,
    val userName: String,
    val userEmail: String?,
    val userShortName: String,
)
