/*
 * Sets up process-wide state when the application starts: it reads the backend address,
 * initialises the preferences and toast helpers, and creates and registers the WeChat API object
 * that other code reads through the companion.
 */
package com.renbevia.evideo

import android.app.Application
import com.aaron.baselib.manager.SharedPreferencesManager
import com.aaron.baselib.tools.EasyToast
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class APP : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set before any activity is created, so MainModel can build request URLs from it.
        baseUrl = getString(R.string.base_url)
        SharedPreferencesManager.init(this)
        EasyToast.init(this)
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID)
        wxApi.registerApp(WX_APP_ID)
    }

    companion object {
        const val WX_APP_ID = "wx_evideo"
        lateinit var wxApi: IWXAPI
        /** The backend's address, from the base_url setting. */
        lateinit var baseUrl: String
    }
}
