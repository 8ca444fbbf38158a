/*
 * Runs a withdrawal screen: the amount typed into etPrice passes through a chain of server checks
 * before getTaskTixian submits it. Each check goes through MainModel and continues in its
 * callback. The chain is getRedPacketInfo, then an optional red-envelope reward ad, then
 * getTxAdInfo, then an optional required reward ad, then getUserInfo, which checks the WeChat
 * binding before submitting. A finished reward ad rejoins the chain through showGordAdDialog, with
 * the type passed to loadAd choosing where it resumes. The WeChat authorization reply arrives
 * through EventBus at onEvent, so the registration in bindEvent must stay paired with the
 * unregistration in onDestroy.
 */
package com.renbevia.evideo.activity

import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.aaron.baselib.client.BaseResponse
import com.aaron.baselib.imp.BaseCallback
import com.aaron.baselib.manager.SharedPreferencesManager
import com.aaron.baselib.tools.EasyToast
import com.aaron.baselib.tools.ZeroEditInputFilter
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.renbevia.evideo.APP
import com.renbevia.evideo.R
import com.renbevia.evideo.ad.TTAdManagerHolder
import com.renbevia.evideo.base.BaseAppActivity
import com.renbevia.evideo.bean.EventLoginBean
import com.renbevia.evideo.bean.NullBean
import com.renbevia.evideo.bean.RedPacketInfoBean
import com.renbevia.evideo.bean.UserBean
import com.renbevia.evideo.dialog.GordAdDialog
import com.renbevia.evideo.dialog.MessageDialog
import com.renbevia.evideo.dialog.RegisterRedEnvelopeDialog
import com.renbevia.evideo.manager.ActivityStackManager
import com.renbevia.evideo.manager.model.MainModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class WithdrawalActivity : BaseAppActivity() {
    /**
     * Holds the most recently loaded reward video; each load replaces it, and it is shown as soon
     * as it arrives.
     */
    @JvmField
    var mttRewardVideoAd: TTRewardVideoAd? = null
    /**
     * Set by onRewardVerify and read by onAdClose: only a true value at close opens the follow-up
     * dialog. It is reset to false there, so a later ad must earn its own verification. A close
     * without a verified reward stops the chain and leaves the user on this screen.
     */
    var verify = false
    /**
     * Created in initData; both ad loaders do nothing while it is null, so they have no effect
     * before initData runs.
     */
    private var mTTAdNative: TTAdNative? = null
    /**
     * Created on first use and reused for every later showing; the same holds for mGordAdDialog.
     */
    private var mRegisterRedEnvelopeDialog: RegisterRedEnvelopeDialog? = null
    private var mGordAdDialog: GordAdDialog? = null
    /**
     * Filled asynchronously by loadBannerAd and handed to GordAdDialog; it may still be null when
     * that dialog opens.
     */
    private var mBannerAd: TTNativeExpressAd? = null
    val mMainModel = MainModel()
    @JvmField
    val TAG = "WithdrawalActivity"
    /**
     * Amount text captured when Withdraw is tapped. Later steps (getTxAdInfo, showGordAdDialog)
     * read this field rather than the edit box.
     */
    var price = ""
    /**
     * Last ad-requirement flag from getTxAdInfo; starts at 1 and is only read inside that method's
     * callback.
     */
    var sta = 1
    /**
     * Registers for EventBus so onEvent can receive the WeChat authorization result, then wires
     * the back and Withdraw buttons.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        findViewById<TextView>(R.id.tvTitle).text = "提现"
        findViewById<ImageView>(R.id.ivReturn).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish()
        }

        findViewById<TextView>(R.id.tvWithdrawal).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only an empty string is rejected here; any other text goes straight into the
                // server chain, which starts at getRedPacketInfo.
                price = findViewById<EditText>(R.id.etPrice).text.toString()
                if (TextUtils.isEmpty(price)) {
                    EasyToast.DEFAULT.show("请输入金额")
                } else {
                    getRedPacketInfo()
                }

            }
        })

    }

    /**
     * Applies the input filter and shows the launching intent's "price" extra after a currency
     * sign; a missing extra shows as the text "null". It then creates the ad loader and preloads a
     * 300 by 75 banner, so a banner may be ready before a reward dialog needs it.
     */
    override fun initData() {
        findViewById<EditText>(R.id.etPrice).filters =
            arrayOf<InputFilter>(ZeroEditInputFilter(2))
        findViewById<TextView>(R.id.tvPrice).text = "￥" + intent.getStringExtra("price")
        mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext)
        loadBannerAd("952453232", 300, 75)
    }

    @Subscribe
    fun onEvent(bean: EventLoginBean) {
        // Only eventType 90027 is acted on; its openid is passed to getBindWx as the code, and the
        // !! throws if that openid is null.
        if (bean.eventType == 90027) {
            getBindWx(bean.openid!!)
        }
    }

    /**
     * Requests a reward video for codeId, using the given extra and the stored openId as user ID,
     * and shows it once loaded. type records which step asked for it: through showGordAdDialog, 0
     * resumes at getRedPacketInfo and 1 at getUserInfo. Load errors are only logged, so a failed
     * load leaves the user here with no next step.
     */
    fun loadAd(codeId: String, extra: String,type:Int) {
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId) //广告位id
            .setUserID(SharedPreferencesManager.loadString("openId", ""))//用户id
            .setMediaExtra(extra) //附加参数
            .setAdLoadType(TTAdLoadType.LOAD) //用于标注此次的广告请求用途为预加载还是即时加载
            .build()

        if (mTTAdNative != null) {
            mTTAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String) {
                    Log.e(
                        TAG,
                        "Callback --> onError: $code, $message"
                    )
                }

                override fun onRewardVideoCached() {
                    Log.e(TAG, "Callback --> onRewardVideoCached")
                }

                override fun onRewardVideoCached(ad: TTRewardVideoAd) {
                    Log.e(TAG, "Callback --> onRewardVideoCached")
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                    Log.e(TAG, "Callback --> onRewardVideoAdLoad")
                    // Replaces any earlier ad, so the two null checks below see the ad just
                    // received.
                    mttRewardVideoAd = ad
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd!!.showRewardVideoAd(
                            mContext,
                            TTAdConstant.RitScenes.CUSTOMIZE_SCENES,
                            "scenes_test"
                        )
                    }

                    // The listener is attached right after the show call; its onAdClose is where
                    // the withdrawal chain continues.
                    if (mttRewardVideoAd != null) {
                        mttRewardVideoAd!!.setRewardAdInteractionListener(object :
                            TTRewardVideoAd.RewardAdInteractionListener {
                            override fun onAdShow() {
                                Log.d(TAG, "Callback --> rewardVideoAd show")
                            }

                            override fun onAdVideoBarClick() {
                                Log.d(
                                    TAG,
                                    "Callback --> rewardVideoAd bar click"
                                )
                            }

                            override fun onAdClose() {
                                Log.d(TAG, "Callback --> rewardVideoAd close")
                                // Example: a verified reward from a type-1 ad shows the dialog
                                // with type 1, and its buttons then call getUserInfo(price).
                                if (verify) {
                                    verify = false
                                    if (type == 0) {
                                        showGordAdDialog("领取成功",0)
                                    } else {
                                        showGordAdDialog("浏览完成",1)
                                    }
                                }


                            }

                            override fun onVideoComplete() {
                                Log.d(
                                    TAG,
                                    "Aaron --> rewardVideoAd complete"
                                )

                            }

                            override fun onVideoError() {
                                Log.e(TAG, "Callback --> rewardVideoAd error")
                            }

                            override fun onRewardVerify(
                                rewardVerify: Boolean,
                                rewardAmount: Int,
                                rewardName: String,
                                errorCode: Int,
                                errorMsg: String
                            ) {
                                // The last reported value wins; false here keeps onAdClose from
                                // continuing the chain.
                                verify = rewardVerify
                                Log.e(
                                    TAG,
                                    "Callback123 --> verify:$rewardVerify amount:$rewardAmount name:$rewardName errorCode:$errorCode errorMsg:$errorMsg"
                                )
                            }

                            override fun onRewardArrived(
                                isRewardValid: Boolean,
                                rewardType: Int,
                                extraInfo: Bundle
                            ) {

                            }

                            override fun onSkippedVideo() {
                                Log.e(
                                    TAG,
                                    "Callback --> rewardVideoAd has onSkippedVideo"
                                )
                            }
                        })
                    }
                    // Every callback for a replayed video is empty, so a replay never changes
                    // verify or advances the chain.
                    mttRewardVideoAd?.setRewardPlayAgainInteractionListener(object :
                        TTRewardVideoAd.RewardAdInteractionListener {
                        override fun onAdShow() {}
                        override fun onAdVideoBarClick() {}
                        override fun onAdClose() {}
                        override fun onVideoComplete() {}
                        override fun onVideoError() {}
                        override fun onSkippedVideo() {}
                        override fun onRewardVerify(
                            rewardVerify: Boolean,
                            rewardAmount: Int,
                            rewardName: String,
                            errorCode: Int,
                            errorMsg: String
                        ) {

                        }

                        override fun onRewardArrived(
                            isRewardValid: Boolean,
                            rewardType: Int,
                            extraInfo: Bundle
                        ) {

                        }
                    })
                }
            })
        }
    }

    /**
     * Fetches the account and branches on its binding flag. A value of 0 shows a dialog whose
     * confirm button sends a WeChat authorization request. Any other value, including null data,
     * submits the withdrawal directly. The price parameter shadows the field of the same name.
     */
    fun getUserInfo(price: String) {
        mMainModel.getUserInfo(object : BaseCallback<BaseResponse<UserBean>> {
            override fun onSuccess(result: BaseResponse<UserBean>) {
                if (result.data?.is_bindin_wx() == 0) {
                    MessageDialog(mContext).setLabel("温馨提示")
                        .setMessage("当前未绑定微信，请先去绑定微信！")
                        .setRightBtn("确定").setGravity(Gravity.CENTER)
                        .setLeftBtn("取消").setEvent(object : MessageDialog.Event {
                            override fun onTrue() {
                                val req = SendAuth.Req()
                                req.scope = "snsapi_userinfo"
                                req.state = "wechat_sdk_微信登录"
                                // The reply does not come back here: it reaches onEvent through
                                // EventBus, which continues with getBindWx.
                                APP.wxApi.sendReq(req)

                            }
                        }).showView()
                } else {
                    getTaskTixian(price)
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Sends the authorization code to the server. On success it submits whatever the amount box
     * holds now, not the saved price field, so an edit made since the Withdraw tap is what gets
     * sent.
     */
    fun getBindWx(code: String) {
        mMainModel.getBindWx(code, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                val price = findViewById<EditText>(R.id.etPrice).text.toString()
                getTaskTixian(price)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    override fun initView(): Int {
        return R.layout.activity_withdrawal
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration from bindEvent, so EventBus stops delivering to this destroyed
        // screen.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Last step of every path: shows a loading indicator, submits money, and dismisses the
     * indicator on both outcomes. Success shows the server's message as a long toast and hands
     * closing to ActivityStackManager; failure keeps the screen open so the amount can be retried.
     */
    fun getTaskTixian(money: String) {
        showLoadingProgress("")
        mMainModel.getTaskTixian(money, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                cancelLoadingProgress()
                Toast.makeText(mContext, result.message, Toast.LENGTH_LONG).show()
                ActivityStackManager.instances.finish()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * First server check, queried with the "tixian" key. A switch of 1 offers a reward ad through
     * the red-envelope dialog, passing the response's ad_extra or an empty string if absent. Any
     * other value, or missing data, moves on to getTxAdInfo.
     */
    fun getRedPacketInfo() {
        mMainModel.getRedPacketInfo("tixian", object : BaseCallback<BaseResponse<RedPacketInfoBean>> {
            override fun onSuccess(result: BaseResponse<RedPacketInfoBean>) {
                if (result.data?.switch == 1) {
                    // A null content becomes the text "null" through toString.
                    showLqDialog(result.data?.content.toString(),result.data?.ad_extra?:"")
                } else {
                    getTxAdInfo()
                }

            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    /**
     * Starting the dialog loads a type-0 reward ad. Cancel does nothing, so the chain ends there.
     */
    fun showLqDialog(text: String,extra: String) {
        if (mRegisterRedEnvelopeDialog == null) {
            mRegisterRedEnvelopeDialog = RegisterRedEnvelopeDialog(mContext)
        }
        mRegisterRedEnvelopeDialog?.showView(text, object : RegisterRedEnvelopeDialog.DialogEvent {
            override fun onStart() {
                loadAd("952453253",extra,0)
            }

            override fun onCancel() {
            }

        })
    }

    /**
     * Asks whether withdrawal needs an ad view first. Example: null data gives sta 0 and the ad
     * prompt appears, while sta 1 goes straight to getUserInfo(price). The prompt's confirm loads
     * a type-1 ad with the extra stored under "tixianAdExtra"; only onTrue is handled here.
     */
    fun getTxAdInfo() {
        mMainModel.getTxAdInfo(object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                sta = result.data?.sta ?: 0
                if (sta == 0) {
                    MessageDialog(mContext).setLabel("温馨提示")
                        .setMessage("提现需要游览广告！")
                        .setRightBtn("确定").setGravity(Gravity.CENTER)
                        .setLeftBtn("返回").setEvent(object : MessageDialog.Event {
                            override fun onTrue() {
                                loadAd("952453253",SharedPreferencesManager.loadString("tixianAdExtra",""),1)
                            }
                        }).showView()
                } else {
                    getUserInfo(price)
                }
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Requests one express banner sized expressViewWidth by expressViewHeight. The result is
     * stored for showGordAdDialog rather than displayed here, and errors are only logged.
     */
    fun loadBannerAd(
        codeId: String,
        expressViewWidth: Int,
        expressViewHeight: Int
    ) {
        //调用广告请求接口
        val adSlot = AdSlot.Builder()
            .setCodeId(codeId)
            .setAdCount(1)
            .setExpressViewAcceptedSize(expressViewWidth.toFloat(), expressViewHeight.toFloat())
            .build()
        if (mTTAdNative != null) {
            mTTAdNative!!.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String) {
                    Log.e("aaron", message)

                }

                override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd?>) {
                    // An empty result keeps the previous mBannerAd, which stays null if no banner has
                    // ever loaded. showGordAdDialog passes it on either way.
                    if (ads.size == 0) {
                        return
                    }
                    mBannerAd = ads[0]

                }
            })
        }
    }

    /**
     * Shows the reward result along with the stored banner, and both buttons continue the chain in
     * the same way. Type 0 restarts at getRedPacketInfo, where the server may offer another
     * red-envelope ad or move on to getTxAdInfo. Type 1 goes to getUserInfo with the saved price.
     */
    fun showGordAdDialog(text: String,type:Int) {
        if (mGordAdDialog == null) {
            mGordAdDialog = GordAdDialog(mContext)
        }
        mGordAdDialog?.showView(text, text, mBannerAd, object : GordAdDialog.DialogEvent {
            override fun onStart() {
                if (type == 0) {
                    getRedPacketInfo()
                } else {
                    getUserInfo(price)
                }

            }

            override fun onCancel() {
                if (type == 0) {
                    getRedPacketInfo()
                } else {
                    getUserInfo(price)
                }
            }

        })
    }
}
