// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk, sign-in), not rebuilt here. sendReq of a
// SendAuth.Req answers as a user who agrees: it starts the app's wxapi.WXEntryActivity with a new
// code, and handleIntent hands that answer to the activity.
package com.tencent.mm.opensdk.openapi

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.util.UUID

interface IWXAPIEventHandler {
    fun onResp(resp: SendAuth.Resp)
}

class IWXAPI internal constructor(private val mContext: Context, private val mAppId: String) {
    private var mRegistered = false

    fun registerApp(appId: String): Boolean {
        mRegistered = appId == mAppId
        return mRegistered
    }

    fun sendReq(req: SendAuth.Req): Boolean {
        if (!mRegistered) return false
        mContext.startActivity(Intent().setClassName(mContext, mContext.packageName + ".wxapi.WXEntryActivity")
            .putExtra("code", UUID.randomUUID().toString()).putExtra("state", req.state)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        return true
    }

    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler): Boolean {
        // Only the code and state extras from this stub's sendReq are read; the WeChat SDK parses
        // the answer sent back by WeChat.
        val code = intent.getStringExtra("code") ?: return false
        handler.onResp(SendAuth.Resp(0, code, intent.getStringExtra("state")))
        return true
    }
}

object WXAPIFactory {
    fun createWXAPI(context: Context, appId: String) = IWXAPI(context.applicationContext, appId)
}
