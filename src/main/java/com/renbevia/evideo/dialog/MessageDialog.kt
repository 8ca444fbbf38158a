/*
 * A confirm dialog set up through chained setters, each returning the dialog by way of apply, then
 * shown with showView. Without setEvent the right button only closes the dialog.
 */
package com.renbevia.evideo.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.renbevia.evideo.R

/** A titled message with two buttons: the right one calls onTrue and closes, the left one closes. */
class MessageDialog(context: Context) : Dialog(context) {
    interface Event {
        fun onTrue()
    }

    /**
     * Null until setEvent is called; it is read only at click time, so setEvent can come after the
     * dialog is built or even shown.
     */
    private var mEvent: Event? = null

    init {
        setContentView(R.layout.dialog_message)
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            // The dialog is closed before the event runs, so onTrue can open another dialog
            // cleanly.
            dismiss()
            mEvent?.onTrue()
        }
        findViewById<TextView>(R.id.tvLeft).setOnClickListener { dismiss() }
    }

    fun setLabel(label: String) = apply { findViewById<TextView>(R.id.tvLabel).text = label }

    fun setMessage(message: String) = apply { findViewById<TextView>(R.id.tvMessage).text = message }

    /**
     * Applies to the message text only; for example, Gravity.CENTER centres the message.
     */
    fun setGravity(gravity: Int) = apply { findViewById<TextView>(R.id.tvMessage).gravity = gravity }

    fun setRightBtn(text: String) = apply { findViewById<TextView>(R.id.tvRight).text = text }

    fun setLeftBtn(text: String) = apply { findViewById<TextView>(R.id.tvLeft).text = text }

    fun setEvent(event: Event) = apply { mEvent = event }

    fun showView() = show()
}
