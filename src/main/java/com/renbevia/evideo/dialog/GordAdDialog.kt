/*
 * Two dialogs share one button wiring: showWithButtons sets handlers on tvStart and tvClose that
 * dismiss before calling back, then shows the dialog. GordAdDialog fills in a title, a text and an
 * optional express ad view before handing over to it.
 */
package com.renbevia.evideo.dialog

import android.app.Dialog
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.renbevia.evideo.R

/** Shows a result with the banner ad under it, when there is one; its button calls onStart, close onCancel. */
class GordAdDialog(context: Context) : Dialog(context) {
    interface DialogEvent {
        fun onStart()
        fun onCancel()
    }

    init {
        setContentView(R.layout.dialog_gord_ad)
    }

    fun showView(title: String, text: String, ad: TTNativeExpressAd?, event: DialogEvent) {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvContent).text = text
        val banner = findViewById<FrameLayout>(R.id.flBanner)
        // Clearing the container first lets the same dialog be shown again without stacking
        // earlier ad views.
        banner.removeAllViews()
        ad?.let { banner.addView(it.expressAdView) }
        showWithButtons({ event.onStart() }, { event.onCancel() })
    }
}

/** Shows the dialog; its tvStart and tvClose buttons close it, then call [onStart] and [onCancel]. */
internal fun Dialog.showWithButtons(onStart: () -> Unit, onCancel: () -> Unit) {
    // Every layout that uses this helper must contain both tvStart and tvClose, or setting the
    // listener fails on a null view.
    findViewById<TextView>(R.id.tvStart).setOnClickListener {
        // Dismissing first means a callback that opens another dialog finds this one already
        // closed.
        dismiss()
        onStart()
    }
    findViewById<TextView>(R.id.tvClose).setOnClickListener {
        dismiss()
        onCancel()
    }
    show()
}
