/*
 * Renders a company's awards block: a bold header, a grey body line, then one row per entry in
 * awardsData.years. Each row puts the entry's name plus a localized year word on the left, and a
 * star, the rating and the count in parentheses on the right. Thin dividers go between rows but
 * not after the last one. The function is declared on ColumnScope, so callers must invoke it
 * inside a Column, though its body uses no ColumnScope members. A null awardsData still draws the
 * two text lines, each with an empty string.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.garnetix.R
import ru.garnetix.common.compose.googleSansFamily
import ru.garnetix.common.entity.Company

@Composable
fun ColumnScope.EstimationAwardsContent(
    awardsData: Company.AwardsData?
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A missing header or awardsData shows an empty string rather than skipping the Text.
        Text(
            text = awardsData?.headerText ?: "",
            color = colorResource(id = R.color.color_text),
            fontSize = 16.sp,
            fontFamily = googleSansFamily,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = awardsData?.bodyText ?: "",
            modifier = Modifier.padding(top = 4.dp),
            color = colorResource(id = R.color.gray_2),
            fontSize = 13.sp,
            fontFamily = googleSansFamily
        )

        // Сами звезды
        Column(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Null awardsData or years give no rows, as the header and body texts above fall back
            // to empty strings.
            val years = awardsData?.years.orEmpty()
            // The loop walks indices rather than items because the divider check below compares
            // each index with the list size.
            for (index in years.indices) {
                // SpaceBetween with two children pins the year label to the start and the rating
                // group to the end.
                Row(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The label joins the entry's name, a space and the lower_case_year string;
                    // for a name "N" it reads "N " followed by that resource text.
                    Text(
                        text = years[index].name + " " + stringResource(R.string.lower_case_year),
                        color = colorResource(id = R.color.color_text),
                        fontSize = 12.sp,
                        fontFamily = googleSansFamily,
                        fontWeight = FontWeight.Bold
                    )
                    // Star, rating and count are grouped in their own Row so they stay together as
                    // the right-hand element of the outer row.
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_star_32),
                            contentDescription = "",
                            modifier = Modifier
                                .size(12.dp)
                        )
                        // A null rating prints as an empty string, leaving only the star and the
                        // count visible.
                        Text(
                            text = years[index].rating ?: "",
                            modifier = Modifier.padding(start = 4.dp),
                            color = colorResource(id = R.color.color_text),
                            fontSize = 12.sp,
                            fontFamily = googleSansFamily,
                            fontWeight = FontWeight.Bold
                        )
                        // The count is interpolated directly between parentheses, so its plain
                        // toString form is what appears.
                        Text(
                            text = "(${years[index].count})",
                            modifier = Modifier.padding(start = 4.dp),
                            color = colorResource(id = R.color.gray_2),
                            fontSize = 13.sp,
                            fontFamily = googleSansFamily
                        )
                    }
                }
                // A divider follows only entries whose index is below the last index; with three
                // years, dividers appear after indices 0 and 1 but not after 2. An empty list
                // draws none.
                if (years.size - 1 > index) {
                    HorizontalDivider(color = colorResource(id = R.color.gray_2))
                }
            }
        }
    }
}
