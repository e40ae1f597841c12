/*
 * A TextWatcher that rebuilds the field after each insertion, from its digits alone, through
 * FormatUtils.getMaskPhone with the stored mask. Separators typed earlier are dropped and set
 * again.
 */
package ru.garnetix.common.base

import android.text.Editable
import android.text.TextWatcher
import ru.garnetix.common.utils.FormatUtils

/**
 * Formats the digits typed into a field by a mask (a letter stands for a digit, "" for none).
 * Deleting is left as typed, so a separator can be erased.
 */
class MaskWatcher : TextWatcher {

    private var mask = ""
    private var editing = false
    private var deleting = false

    fun setMaskWatcher(mask: String?) {
        this.mask = mask ?: ""
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // When fewer characters go in than come out, the change is a deletion.
        deleting = after < count
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // editing stops the replace below from running this watcher again in a loop.
        if (editing || deleting || mask.isEmpty()) return
        val formatted = FormatUtils.getMaskPhone(s.filter { it.isDigit() }.toString(), mask)
        if (formatted != s.toString()) {
            editing = true
            s.replace(0, s.length, formatted)
            editing = false
        }
    }
}
