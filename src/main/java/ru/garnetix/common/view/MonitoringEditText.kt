/*
 * Catches the paste and paste-as-plain-text menu actions of an edit field. When a listener is set,
 * it reads the clipboard's first item as text, hands that text to the listener and reports the
 * action handled, so the field's text stays as it was. Without a listener, or for any other
 * action, the normal EditText handling runs.
 */
package ru.garnetix.common.view

import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** An EditText that hands a paste from its menu to a [PasteListener] instead of inserting it. */
class MonitoringEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    fun interface PasteListener {
        fun onPaste(text: String?)
    }

    private var pasteListener: PasteListener? = null

    fun setPasteListener(listener: PasteListener) {
        pasteListener = listener
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        val listener = pasteListener
        if (listener == null || (id != android.R.id.paste && id != android.R.id.pasteAsPlainText)) {
            return super.onTextContextMenuItem(id)
        }
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        // A clipboard with no clip or with zero items gives the listener null rather than an empty
        // string.
        listener.onPaste(clip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)?.toString())
        return true
    }
}
