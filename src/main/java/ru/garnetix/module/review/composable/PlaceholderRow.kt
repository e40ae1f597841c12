/*
 * Adds exactly one list item holding a 1dp-high Spacer; as an object it keeps no state and works
 * with any LazyListScope.
 */
package ru.garnetix.module.review.composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object PlaceholderRow {

    operator fun invoke(scope: LazyListScope) {
        scope.items(1, itemContent = {
            Spacer(modifier = Modifier.height(1.dp))
        })
    }

}
