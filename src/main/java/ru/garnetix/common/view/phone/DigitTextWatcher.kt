/*
 * After every edit, removes each character that is not a digit, a space, a parenthesis or a
 * hyphen.
 */
package ru.garnetix.common.view.phone

import android.text.Editable
import android.text.TextWatcher

/** Keeps a phone field to digits and the separators of the masks. */
class DigitTextWatcher : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // Walking from the end means a deletion never shifts the indices that are still to be
        // checked.
        for (i in s.length - 1 downTo 0) {
            if (!s[i].isDigit() && s[i] !in " ()-") s.delete(i, i + 1)
        }
    }
}
