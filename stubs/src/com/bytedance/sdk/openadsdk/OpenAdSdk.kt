// Stand-in for the ad service's SDK (com.bytedance.sdk.openadsdk), which is not rebuilt here. Every
// load answers on the main looper after the call returns; a shown rewarded ad reports show, video
// complete, a verified reward and close; a banner is a plain labelled view.
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

private fun post(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post { block() }
}

enum class TTAdLoadType { LOAD }

object TTAdConstant {
    enum class RitScenes { CUSTOMIZE_SCENES }
}

class AdSlot private constructor() {
    var codeId = ""
    var userID = ""
    var mediaExtra = ""
    var adCount = 1
    var width = 0f
    var height = 0f
    var adLoadType = TTAdLoadType.LOAD

    class Builder {
        private val mSlot = AdSlot()

        fun setCodeId(codeId: String) = apply { mSlot.codeId = codeId }
        fun setUserID(userID: String) = apply { mSlot.userID = userID }
        fun setMediaExtra(extra: String) = apply { mSlot.mediaExtra = extra }
        fun setAdLoadType(type: TTAdLoadType) = apply { mSlot.adLoadType = type }
        fun setAdCount(count: Int) = apply { mSlot.adCount = count }
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply {
            mSlot.width = width
            mSlot.height = height
        }
        fun build() = mSlot
    }
}

class TTAdManager {
    fun createAdNative(context: Context) = TTAdNative(context)
}

class TTAdNative(private val mContext: Context) {
    interface RewardVideoAdListener {
        fun onError(code: Int, message: String)
        fun onRewardVideoCached()
        fun onRewardVideoCached(ad: TTRewardVideoAd)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd)
    }

    interface NativeExpressAdListener {
        fun onError(code: Int, message: String)
        fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd?>)
    }

    /**
     * Every load succeeds in this stub, and onError is never called. The real SDK fetches the ad
     * over the network and reports a failed request through onError.
     */
    fun loadRewardVideoAd(adSlot: AdSlot, listener: RewardVideoAdListener) = post {
        val ad = TTRewardVideoAd(adSlot)
        listener.onRewardVideoAdLoad(ad)
        listener.onRewardVideoCached(ad)
    }

    fun loadBannerExpressAd(adSlot: AdSlot, listener: NativeExpressAdListener) = post {
        listener.onNativeExpressAdLoad(List(adSlot.adCount) { TTNativeExpressAd(mContext, adSlot) })
    }
}

class TTNativeExpressAd(context: Context, adSlot: AdSlot) {
    val expressAdView: View = TextView(context).apply {
        val density = context.resources.displayMetrics.density
        layoutParams = ViewGroup.LayoutParams((adSlot.width * density).toInt(), (adSlot.height * density).toInt())
        text = "广告"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.rgb(0x42, 0x85, 0xF4))
    }
}

class TTRewardVideoAd(private val mAdSlot: AdSlot) {
    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String)
        fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle)
        fun onSkippedVideo()
    }

    private var mListener: RewardAdInteractionListener? = null

    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener) {
        mListener = listener
    }

    /** This stand-in never offers a replay, so the play-again listener is never called. */
    fun setRewardPlayAgainInteractionListener(listener: RewardAdInteractionListener) {}

    /**
     * This stub ignores the activity and scene arguments and shows no video. The real SDK opens a
     * full-screen player and calls these listener methods as the user watches.
     */
    fun showRewardVideoAd(activity: Activity, scenes: TTAdConstant.RitScenes, scene: String) = post {
        mListener?.run {
            onAdShow()
            onVideoComplete()
            onRewardVerify(true, 1, mAdSlot.mediaExtra, 0, "")
            onRewardArrived(true, 0, Bundle())
            onAdClose()
        }
    }
}
