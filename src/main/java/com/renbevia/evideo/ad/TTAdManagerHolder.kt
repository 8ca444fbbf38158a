/*
 * Keeps one ad manager instance for the process and hands it out through get().
 */
package com.renbevia.evideo.ad

import com.bytedance.sdk.openadsdk.TTAdManager

/** Holds the app's one ad manager. */
object TTAdManagerHolder {
    private val mTTAdManager = TTAdManager()

    fun get() = mTTAdManager
}
