/*
 * Activity that WeChat opens with its reply. It hands the intent to the shared API, which
 * dispatches it to this handler, and then finishes at once so nothing stays on screen. Only a
 * reply with errCode 0 is posted; cancels and denials are dropped.
 */
package com.renbevia.evideo.wxapi

import android.app.Activity
import android.os.Bundle
import com.renbevia.evideo.APP
import com.renbevia.evideo.bean.EventLoginBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus

/** Receives WeChat's answers; an agreed sign-in is posted as EventLoginBean 90027 with its code. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Depends on APP.onCreate having set wxApi; otherwise reading the lateinit throws.
        APP.wxApi.handleIntent(intent, this)
        finish()
    }

    override fun onResp(resp: SendAuth.Resp) {
        if (resp.errCode == 0) {
            EventBus.getDefault().post(EventLoginBean(90027, resp.code))
        }
    }
}
