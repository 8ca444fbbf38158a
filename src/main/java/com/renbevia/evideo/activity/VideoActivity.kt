/*
 * Plays a video fetched from the backend and turns four user actions into videoTask calls.
 * Playback completion sends watch, the send button sends comment with the typed text, and the like
 * and collect buttons send their own names. Every backend answer, success or refusal, is shown as
 * a toast.
 */
package com.renbevia.evideo.activity

import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import com.aaron.baselib.client.BaseResponse
import com.aaron.baselib.imp.BaseCallback
import com.aaron.baselib.tools.EasyToast
import com.renbevia.evideo.R
import com.renbevia.evideo.base.BaseAppActivity
import com.renbevia.evideo.bean.NullBean
import com.renbevia.evideo.bean.VideoBean
import com.renbevia.evideo.manager.model.MainModel

/** Plays the backend's video; watching it to its end, commenting, liking and collecting are reported. */
class VideoActivity : BaseAppActivity() {
    /**
     * Each instance has its own model, but all requests go out on the model's one shared
     * background thread and answer on the main thread.
     */
    val mMainModel = MainModel()

    override fun initView(): Int {
        return R.layout.activity_video
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<VideoView>(R.id.vvVideo).setOnCompletionListener { videoTask("watch", "") }
        findViewById<TextView>(R.id.tvSend).setOnClickListener {
            videoTask("comment", findViewById<EditText>(R.id.etComment).text.toString())
        }
        findViewById<TextView>(R.id.tvLike).setOnClickListener { videoTask("like", "") }
        findViewById<TextView>(R.id.tvCollect).setOnClickListener { videoTask("collect", "") }
    }

    override fun initData() {
        mMainModel.getVideo(object : BaseCallback<BaseResponse<VideoBean>> {
            override fun onSuccess(result: BaseResponse<VideoBean>) {
                // When data or its url is null, the Uri is parsed from an empty string instead.
                findViewById<VideoView>(R.id.vvVideo).setVideoURI(Uri.parse(result.data?.url ?: ""))
                findViewById<VideoView>(R.id.vvVideo).start()
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun videoTask(action: String, content: String) {
        mMainModel.videoTask(action, content, object : BaseCallback<BaseResponse<NullBean>> {
            override fun onSuccess(result: BaseResponse<NullBean>) {
                // Only a successful comment clears the field, so a refused comment keeps its text
                // for another try.
                if (action == "comment") findViewById<EditText>(R.id.etComment).setText("")
                EasyToast.DEFAULT.show(result.message)
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
