/*
 * Reuses the deletion prompt with its own button text and result code, so one parent can tell both
 * apart.
 */
package ru.garnetix.legacy.dialog

import ru.garnetix.R

/** Asks to confirm cancelling an appointment; the confirmation comes back as onActivityResult(333). */
class CancelEntryDialog : DeleteDialog() {

    init {
        setCustomCode(333)
    }

    override val confirmText: Int = R.string.cancel_appointment
}
