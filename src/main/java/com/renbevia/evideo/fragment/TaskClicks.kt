/*
 * Click listeners for the task center rows; each turns a tap into one MainModel call or one
 * activity start. Calls that change backend state go through reload: on success it fetches the
 * task list again into the same TaskListCallback so the rows redraw, and on a refusal it only
 * toasts and leaves the rows as they are. The type aliases give each row's button its own name
 * while several rows share one implementation.
 */
package com.renbevia.evideo.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.aaron.baselib.client.BaseResponse
import com.aaron.baselib.imp.BaseCallback
import com.aaron.baselib.tools.EasyToast
import com.renbevia.evideo.R
import com.renbevia.evideo.activity.VideoActivity
import com.renbevia.evideo.activity.WithdrawalActivity
import com.renbevia.evideo.bean.NullBean
import com.renbevia.evideo.bean.TaskBean
import com.renbevia.evideo.bean.UserBean
import com.renbevia.evideo.manager.model.MainModel

/** Reloads the task list through the same callback after a call succeeds; a refusal toasts its message. */
private fun reload(callback: TaskListCallback) = object : BaseCallback<BaseResponse<NullBean>> {
    override fun onSuccess(result: BaseResponse<NullBean>) {
        // A fresh MainModel is enough: all instances share one single-thread executor, so this
        // reload is queued after the call that just succeeded.
        MainModel().getTaskList(callback)
    }

    override fun onError(message: String) {
        EasyToast.DEFAULT.show(message)
    }
}

/** Signs in for today. */
class SignClick(private val callback: TaskListCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        MainModel().sign(reload(callback))
    }
}

/** Claims the reward of a completed task. */
class RewardClick(private val callback: TaskListCallback, private val task: TaskBean.TaskItem) : View.OnClickListener {
    override fun onClick(v: View) {
        // Sends the row's parsed id; a TaskItem left at its defaults sends id 0.
        MainModel().receiveReward(task.id, reload(callback))
    }
}

/**
 * These rows all claim through receiveReward by their task id and differ only in which view they
 * are attached to.
 */
typealias SignReceiveClick = RewardClick
typealias VideoRewardClick = RewardClick
typealias CommentRewardClick = RewardClick
typealias LikeRewardClick = RewardClick
typealias CollectRewardClick = RewardClick
typealias TxReceiveClick = RewardClick

/** Takes a task, so that its progress starts to count. */
class ReceiveTaskClick(private val callback: TaskListCallback, private val task: TaskBean.TaskItem) : View.OnClickListener {
    override fun onClick(v: View) {
        MainModel().receiveTask(task.id, reload(callback))
    }
}

/**
 * These rows all take their task through receiveTask by id.
 */
typealias VideoReceiveClick = ReceiveTaskClick
typealias CommentReceiveClick = ReceiveTaskClick
typealias LikeReceiveClick = ReceiveTaskClick
typealias CollectReceiveClick = ReceiveTaskClick

/** Opens the video page, where watching, commenting, liking and collecting advance the tasks. */
object VideoPageClick : View.OnClickListener {
    override fun onClick(v: View) {
        v.context.startActivity(Intent(v.context, VideoActivity::class.java))
    }
}

/**
 * Watching, commenting, liking and collecting all open the same video page.
 */
typealias VideoWatchClick = VideoPageClick
typealias CommentClick = VideoPageClick
typealias LikeClick = VideoPageClick
typealias CollectClick = VideoPageClick

/** Shares an invite text with the user's own invite code. */
class InviteClick(callback: TaskListCallback, private val task: TaskBean.TaskItem) : View.OnClickListener {
    override fun onClick(v: View) {
        // The invite code is fetched on each tap rather than stored, so the shared text always
        // follows the current profile.
        MainModel().getUserInfo(object : BaseCallback<BaseResponse<UserBean>> {
            override fun onSuccess(result: BaseResponse<UserBean>) {
                // A null profile or code leaves a blank in place of the code.
                val text = "看视频领金币，填我的邀请码 ${result.data?.invite_code ?: ""} 一起赚！"
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                // The chooser title is the row's title, which may be null.
                v.context.startActivity(Intent.createChooser(intent, task.title))
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}

/** Sends the code typed in etContentTx as the user's inviter. */
class TxConfirmClick(private val callback: TaskListCallback) : View.OnClickListener {
    override fun onClick(v: View) {
        // The field is looked up from the root of the clicked view's hierarchy. Trimming turns an
        // entry of only spaces into an empty code, which goes to the backend like any other.
        val code = v.rootView.findViewById<EditText>(R.id.etContentTx).text.toString().trim()
        MainModel().setInviter(code, reload(callback))
    }
}

/** Opens the task's download_url. */
class DownloadClick(callback: TaskListCallback, private val task: TaskBean.TaskItem) : View.OnClickListener {
    override fun onClick(v: View) {
        // Without a download_url the tap does nothing.
        task.download_url?.let { v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }
}

/**
 * The three download rows share one listener type.
 */
typealias Xz1Click = DownloadClick
typealias Xz2Click = DownloadClick
typealias Xz3Click = DownloadClick

/** Opens the withdrawal screen with the balance of the latest answer. */
class WithdrawalClick(callback: TaskListCallback, private val result: BaseResponse<TaskBean>) : View.OnClickListener {
    override fun onClick(v: View) {
        // The balance comes from the answer held when this listener was made and is not fetched
        // again; a null data or balance puts a null extra.
        v.context.startActivity(Intent(v.context, WithdrawalActivity::class.java).putExtra("price", result.data?.balance))
    }
}
