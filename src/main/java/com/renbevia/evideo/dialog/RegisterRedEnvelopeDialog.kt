/*
 * Red packet dialog built on the shared showWithButtons helper, so both buttons dismiss it before
 * calling back.
 */
package com.renbevia.evideo.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.renbevia.evideo.R

/** Shows a red packet; opening it calls onStart, closing it onCancel. */
class RegisterRedEnvelopeDialog(context: Context) : Dialog(context) {
    interface DialogEvent {
        fun onStart()
        fun onCancel()
    }

    init {
        setContentView(R.layout.dialog_red_envelope)
    }

    fun showView(text: String, event: DialogEvent) {
        // Only the content text changes between showings; the layout is set once, in init.
        findViewById<TextView>(R.id.tvContent).text = text
        showWithButtons({ event.onStart() }, { event.onCancel() })
    }
}
