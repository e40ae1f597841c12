/*
 * Caps text edits at 400 characters. An accepted edit is written to the remembered state first,
 * then passed to the optional callback. A longer edit changes neither the state nor the callback,
 * so the field keeps its previous text.
 */
package ru.garnetix.feature_reviews.add_review.review.composables

import androidx.compose.runtime.MutableState

internal class TextLimitChangeHandler(
    private val onTextChange: ((String) -> Unit)?,
    private val rememberedText: MutableState<String>,
    ) : (String) -> Unit {
    override fun invoke(text: String) {
        // Input longer than 400 characters is ignored
        if (text.length <= 400) {
            rememberedText.value = text
            onTextChange?.invoke(rememberedText.value)
        }
    }
}
