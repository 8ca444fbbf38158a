/*
 * Client for the backend: each public method names one endpoint, sets its form fields and fixes
 * the Gson type of the answer's data. post runs every request on one background thread shared by
 * all instances, so calls run one at a time in the order made, and then hands the outcome back to
 * the main looper.
 */
package com.renbevia.evideo.manager.model

import android.os.Handler
import android.os.Looper
import com.aaron.baselib.client.BaseResponse
import com.aaron.baselib.imp.BaseCallback
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renbevia.evideo.APP
import com.renbevia.evideo.bean.NullBean
import com.renbevia.evideo.bean.RedPacketInfoBean
import com.renbevia.evideo.bean.TaskBean
import com.renbevia.evideo.bean.UserBean
import com.renbevia.evideo.bean.VideoBean
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * One method for each backend call: a form POST to the base url plus the call's name. Code 1 goes
 * to onSuccess, any other code or a failed connection to onError, both on the main thread.
 */
class MainModel {
    fun getTaskList(callback: BaseCallback<BaseResponse<TaskBean>>) = post("getTaskList", TaskBean::class.java, callback)

    fun sign(callback: BaseCallback<BaseResponse<NullBean>>) = post("sign", NullBean::class.java, callback)

    fun receiveTask(id: Int, callback: BaseCallback<BaseResponse<NullBean>>) =
        post("receiveTask", NullBean::class.java, callback, "id" to id.toString())

    fun receiveReward(id: Int, callback: BaseCallback<BaseResponse<NullBean>>) =
        post("receiveReward", NullBean::class.java, callback, "id" to id.toString())

    fun setInviter(code: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        post("setInviter", NullBean::class.java, callback, "code" to code)

    fun getVideo(callback: BaseCallback<BaseResponse<VideoBean>>) = post("getVideo", VideoBean::class.java, callback)

    /** action: watch, comment, like or collect; content is the comment's text. */
    fun videoTask(action: String, content: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        post("videoTask", NullBean::class.java, callback, "action" to action, "content" to content)

    fun getRedPacketInfo(type: String, callback: BaseCallback<BaseResponse<RedPacketInfoBean>>) =
        post("getRedPacketInfo", RedPacketInfoBean::class.java, callback, "type" to type)

    fun getTxAdInfo(callback: BaseCallback<BaseResponse<NullBean>>) = post("getTxAdInfo", NullBean::class.java, callback)

    fun getUserInfo(callback: BaseCallback<BaseResponse<UserBean>>) = post("getUserInfo", UserBean::class.java, callback)

    fun getBindWx(code: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        post("getBindWx", NullBean::class.java, callback, "code" to code)

    fun getTaskTixian(money: String, callback: BaseCallback<BaseResponse<NullBean>>) =
        post("getTaskTixian", NullBean::class.java, callback, "money" to money)

    /**
     * type must match T: it is the runtime class Gson needs, because the generic argument is
     * erased. For example, getTaskList passes TaskBean so that data is parsed as a TaskBean.
     */
    private fun <T> post(name: String, type: Class<T>, callback: BaseCallback<BaseResponse<T>>, vararg fields: Pair<String, String>) {
        EXECUTOR.execute {
            val result: BaseResponse<T>? = try {
                // The name is appended directly, so baseUrl must end with a separator; for
                // example, a base ending in /api/ with getTaskList gives /api/getTaskList.
                val connection = URL(APP.baseUrl + name).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                // doOutput gives the request a body; calls with no fields write an empty one.
                connection.doOutput = true
                connection.outputStream.use { out ->
                    out.write(fields.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
                }
                // For HTTP error statuses the input stream throws, and the catch below treats that
                // as a connection failure.
                connection.inputStream.reader().use {
                    // getParameterized builds BaseResponse of the given class at runtime, so data
                    // is parsed as the call's bean rather than as a map.
                    GSON.fromJson(it, TypeToken.getParameterized(BaseResponse::class.java, type).type)
                }
            } catch (e: Exception) {
                // Any exception, including a parse error, becomes null; an empty body also parses
                // to null, and both end in the generic network message.
                null
            }
            // Posting to the main looper lets callbacks touch views; they run after whatever
            // main-thread work is already queued.
            Handler(Looper.getMainLooper()).post {
                when {
                    result == null -> callback.onError("网络连接失败，请稍后重试")
                    // Only code 1 counts as success; any other code, 0 included, goes to onError
                    // with the server's message.
                    result.code == SUCCESS -> callback.onSuccess(result)
                    else -> callback.onError(result.message)
                }
            }
        }
    }

    companion object {
        const val SUCCESS = 1
        private val GSON = Gson()
        /**
         * A single thread means a slow call delays every later call from any screen.
         */
        private val EXECUTOR = Executors.newSingleThreadExecutor()
    }
}
