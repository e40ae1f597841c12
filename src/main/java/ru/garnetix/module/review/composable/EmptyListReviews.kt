/*
 * Draws a full-width card that says the review list is empty: a question-mark icon on the left and
 * two stacked lines of text on the right. It takes no parameters and holds no state, so every call
 * renders the same fixed Russian text. Colours come from app color resources, so the card's
 * colours follow whatever values those resources hold.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.garnetix.R

@Composable
fun EmptyListReviews() {
    // Padding sits on the start, top and end only, so the card adds no space below itself.
    Card(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
            .fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = colorResource(id = R.color.white_or_gray_06)
        )
    ) {
        // The Row's own 8dp horizontal padding comes before the icon's 12dp start padding, so the
        // icon begins 20dp inside the card.
        Row(
            modifier = Modifier
                .padding(vertical = 20.dp, horizontal = 8.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The second argument is the positional contentDescription, set to null, so
            // accessibility services treat the icon as decorative.
            Image(
                painter = painterResource(R.drawable.ic_question),
                null,
                modifier = Modifier
                    .padding(start = 12.dp)
                    .width(30.dp)
                    .height(30.dp)
            )
            // Heading and explanation stack in this Column; their 8dp start padding separates them
            // from the 30dp icon.
            Column {
                Text(
                    text = "Отзывов еще нет",
                    modifier = Modifier.padding(start = 8.dp, end = 16.dp),
                    color = colorResource(R.color.color_text),
                    fontWeight = FontWeight.W800,
                    fontSize = 16.sp
                )
                // Unlike the heading's fixed 16sp and W800 weight, this line takes its size from
                // the theme's bodyMedium style.
                Text(
                    text = "Пока клиенты не оставят отзыв, вы можете поставить оценку",
                    modifier = Modifier.padding(start = 8.dp, end = 16.dp),
                    color = colorResource(R.color.color_text),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
