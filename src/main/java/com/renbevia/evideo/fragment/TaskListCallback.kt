/*
 * Fills a task-center screen from one server response. onSuccess stops the pull-to-refresh
 * indicator, writes balance, coin, description and nickname, then walks task_1 through task_10 in
 * order, showing each task's row when the task is present and hiding it when it is null. For each
 * shown task it sets texts, progress bars and a button whose label, background and click listener
 * depend on the task's is_receive_task, is_complete and is_receive flags. The only state it
 * touches is the fragment's view tree, looked up again through requireView and findViewById on
 * every line. It must therefore run on the main thread while the fragment's view exists, or
 * requireView throws. onError stops the same indicator and shows the message as a toast.
 */
package com.renbevia.evideo.fragment

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.aaron.baselib.client.BaseResponse
import com.aaron.baselib.imageloader.ILFactory
import com.aaron.baselib.imp.BaseCallback
import com.aaron.baselib.tools.EasyToast
import com.renbevia.evideo.R
import com.renbevia.evideo.bean.TaskBean
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
 * Holds only the fragment it renders into, and every view it changes is found through that
 * fragment. Listener objects are built anew on each response and passed this callback and, where
 * needed, the response or the task item, so a later response replaces the listeners an earlier one
 * set.
 */
class TaskListCallback(private val fragment: TaskCenterFragment) : BaseCallback<BaseResponse<TaskBean>> {
    /**
     * Every section below writes both the shown and the hidden state, and sets visibility, text,
     * background and listener together. The same views are reused across refreshes, so anything
     * not rewritten here keeps the value from the previous response.
     */
    override fun onSuccess(result: BaseResponse<TaskBean>) {
        // Finishing the refresh comes first, so the indicator stops before any later lookup can
        // throw; the safe call skips it when the layout has no view with this id.
        fragment.requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshView)?.finishRefreshing()

        //余额
        fragment.requireView().findViewById<TextView>(R.id.tvBalance).text = result.data?.balance ?: "0"
        // Balance above and coin here fall back to "0" when data or the field is null, so a
        // missing value shows a zero; the description below falls back to an empty string instead.
        fragment.requireView().findViewById<TextView>(R.id.tvCoin).text = result.data?.coin ?: "0"
        fragment.requireView().findViewById<TextView>(R.id.tvContent).text = result.data?.describe ?: ""
        // The withdrawal listener gets the whole response, not a single task, and is rebuilt on
        // each success so it carries the latest data.
        fragment.requireView().findViewById<TextView>(R.id.tvWithdrawal).setOnClickListener(WithdrawalClick(this,result))
        //昵称
        fragment.requireView().findViewById<TextView>(R.id.tvNickName).text = result.data?.nickname ?: ""
        //每日签到
        result.data?.task_1?.let {
        // This block runs only when both data and task_1 are non-null. Its last statement is an if
        // chain with no final else, so the let yields Unit and the run block below fires only when
        // the task is null. Setting VISIBLE here undoes a GONE left by an earlier response.
        fragment.requireView().findViewById<LinearLayout>(R.id.llQd).visibility = View.VISIBLE
        fragment.requireView().findViewById<TextView>(R.id.tvTitleQd).text =it.title ?: ""
        fragment.requireView().findViewById<TextView>(R.id.tvContentQd).text =it.describe ?: ""
        // Sign-in has three states and no accept-task step. Complete and unclaimed gets the claim
        // label with SignReceiveClick, complete and claimed gets the finished label with no
        // listener, and every other flag pair falls to the sign label. For example, is_complete 0
        // with is_receive 1 still lands in the last branch.
        if(it.is_complete==1&&it.is_receive==0){
            fragment.requireView().findViewById<TextView>(R.id.tvSign).text ="领取"
            fragment.requireView().findViewById<TextView>(R.id.tvSign).setBackgroundResource(R.drawable.text_bg)
            fragment.requireView().findViewById<TextView>(R.id.tvSign).setOnClickListener(SignReceiveClick(this,it))
        }else if(it.is_complete==1&&it.is_receive==1){
            // Only the finished state uses text_bg_e; every state that still takes a tap uses
            // text_bg.
            fragment.requireView().findViewById<TextView>(R.id.tvSign).text ="已签到"
            fragment.requireView().findViewById<TextView>(R.id.tvSign).setBackgroundResource(R.drawable.text_bg_e)
            // The listener is cleared because this TextView may still hold a SignReceiveClick or
            // SignClick from an earlier response, and without this a tap on the finished button
            // would still fire it.
            fragment.requireView().findViewById<TextView>(R.id.tvSign).setOnClickListener(null)
        }else{
            fragment.requireView().findViewById<TextView>(R.id.tvSign).text ="签到"
            fragment.requireView().findViewById<TextView>(R.id.tvSign).setBackgroundResource(R.drawable.text_bg)
            // SignClick gets only this callback, not the task item, unlike the claim listener
            // above.
            fragment.requireView().findViewById<TextView>(R.id.tvSign).setOnClickListener(SignClick(this))
        }
        // The branches cover every sign_in_day value exactly once and draw a five-step streak. Day
        // image k gets zaubdad when sign_in_day is at least k and weihco otherwise, and connector
        // line k gets color_ff91 when sign_in_day is at least k and color_e otherwise. Zero or
        // negative counts leave all steps unfilled.
        if(it.sign_in_day<1){
            // Every image and line is set in every branch, including the unreached ones. A lower
            // count after a refresh therefore turns steps filled earlier back to weihco and
            // color_e.
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay1), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay2), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay3), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay4), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay5), R.mipmap.weihco ,ILFactory.getOption())
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine1).setBackgroundResource(R.color.color_e)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine2).setBackgroundResource(R.color.color_e)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine3).setBackgroundResource(R.color.color_e)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine4).setBackgroundResource(R.color.color_e)
        }else if(it.sign_in_day==1){
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay1), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay2), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay3), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay4), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay5), R.mipmap.weihco ,ILFactory.getOption())
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine1).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine2).setBackgroundResource(R.color.color_e)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine3).setBackgroundResource(R.color.color_e)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine4).setBackgroundResource(R.color.color_e)
        }
        else if(it.sign_in_day==2){
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay1), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay2), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay3), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay4), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay5), R.mipmap.weihco ,ILFactory.getOption())
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine1).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine2).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine3).setBackgroundResource(R.color.color_e)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine4).setBackgroundResource(R.color.color_e)
        }
        else if(it.sign_in_day==3){
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay1), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay2), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay3), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay4), R.mipmap.weihco ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay5), R.mipmap.weihco ,ILFactory.getOption())
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine1).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine2).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine3).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine4).setBackgroundResource(R.color.color_e)
        }
        else if(it.sign_in_day==4){
            // At 4, all four lines are filled but day 5 still shows weihco.
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay1), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay2), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay3), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay4), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay5), R.mipmap.weihco ,ILFactory.getOption())
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine1).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine2).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine3).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine4).setBackgroundResource(R.color.color_ff91)
        }
        else if(it.sign_in_day>=5){
            // Counts above 5 get the same result as 5, because the bar has only five day images
            // and four lines.
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay1), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay2), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay3), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay4), R.mipmap.zaubdad ,ILFactory.getOption())
            ILFactory.getLoader().loadResource(fragment.requireView().findViewById<ImageView>(R.id.ivImageDay5), R.mipmap.zaubdad ,ILFactory.getOption())
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine1).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine2).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine3).setBackgroundResource(R.color.color_ff91)
            fragment.requireView().findViewById<ImageView>(R.id.ivImageLine4).setBackgroundResource(R.color.color_ff91)
        }
         }?: run{
            // Reached when data or task_1 is null. The whole sign-in row is hidden, and its inner
            // views keep whatever they last showed.
            fragment.requireView().findViewById<LinearLayout>(R.id.llQd).visibility = View.GONE
        }
        //去观看视频
        result.data?.task_2?.let {
            // Tasks 2 to 5 share one pattern with different view ids, listener classes and go-do
            // labels, so a change to the flag logic here needs the same change in the other three
            // to keep them consistent.
            fragment.requireView().findViewById<LinearLayout>(R.id.llVideo).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tvTitleVideo).text =it.title ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvContentVideo).text =it.describe ?: ""
            // The counter texts show num and total_num unchanged, and the progress bar below gets
            // the same pair.
            fragment.requireView().findViewById<TextView>(R.id.tvMixVideo).text = it.num.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvMaxVideo).text = it.total_num.toString()
            // Max is set before progress because ProgressBar clamps progress to the current max.
            // With an old max of 5 and a new pair of num 8 and total_num 10, setting progress
            // first would store 5, and raising max afterwards would leave the bar at 5 of 10
            // instead of 8 of 10.
            fragment.requireView().findViewById<ProgressBar>(R.id.psVideo).max = it.total_num
            // If num exceeds total_num the bar is clamped to full while the texts above still show
            // the raw numbers, and a total_num of 0 clamps progress to 0.
            fragment.requireView().findViewById<ProgressBar>(R.id.psVideo).progress = it.num
            // is_receive_task is tested first, so a task that has not been accepted always offers
            // the accept label, even when is_complete and is_receive are set. Trace
            // is_receive_task 1, is_complete 1, is_receive 0: the first test fails, the second
            // matches and VideoRewardClick is attached. With is_receive_task 1 and is_complete 0
            // the flow reaches the final go-watch branch.
            if(it.is_receive_task==0){
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).text ="领取任务"
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.text_bg)
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).setOnClickListener(VideoReceiveClick(this,it))
            }else if(it.is_complete==1&&it.is_receive==0){
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).text ="领取奖励"
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.text_bg)
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).setOnClickListener(VideoRewardClick(this,it))
            }else if(it.is_complete==1&&it.is_receive==1){
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).text ="已完成"
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.text_bg_e)
                // The null listener stops a tap on a finished task from firing a listener left by
                // an earlier response.
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).setOnClickListener(null)
            }else{
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).text ="去观看"
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).setBackgroundResource(R.drawable.text_bg)
                // VideoWatchClick is passed by name with no arguments, so its handler gets neither
                // this callback nor the task item.
                fragment.requireView().findViewById<TextView>(R.id.tvVideo).setOnClickListener(VideoWatchClick)
            }

        }?: run{
            // Hides the video row when data or task_2 is null.
            fragment.requireView().findViewById<LinearLayout>(R.id.llVideo).visibility = View.GONE
        }
        //去评论
        result.data?.task_3?.let {
            // Comment task: same order of checks as the video task, with CommentReceiveClick,
            // CommentRewardClick and CommentClick in place of the video listeners.
            fragment.requireView().findViewById<LinearLayout>(R.id.llPl).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tvTitlePl).text =it.title ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvContentPl).text =it.describe ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvMixPl).text = it.num.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvMaxPl).text = it.total_num.toString()
            // Max comes before progress for the same clamping reason as on the video bar.
            fragment.requireView().findViewById<ProgressBar>(R.id.psPl).max = it.total_num
            fragment.requireView().findViewById<ProgressBar>(R.id.psPl).progress = it.num
            if(it.is_receive_task==0){
                fragment.requireView().findViewById<TextView>(R.id.tvPl).text ="领取任务"
                fragment.requireView().findViewById<TextView>(R.id.tvPl).setBackgroundResource(R.drawable.text_bg)
                fragment.requireView().findViewById<TextView>(R.id.tvPl).setOnClickListener(CommentReceiveClick(this,it))
            }else if(it.is_complete==1&&it.is_receive==0){
                fragment.requireView().findViewById<TextView>(R.id.tvPl).text ="领取奖励"
                fragment.requireView().findViewById<TextView>(R.id.tvPl).setBackgroundResource(R.drawable.text_bg)
                fragment.requireView().findViewById<TextView>(R.id.tvPl).setOnClickListener(CommentRewardClick(this,it))
            }else if(it.is_complete==1&&it.is_receive==1){
                fragment.requireView().findViewById<TextView>(R.id.tvPl).text ="已完成"
                fragment.requireView().findViewById<TextView>(R.id.tvPl).setBackgroundResource(R.drawable.text_bg_e)
                fragment.requireView().findViewById<TextView>(R.id.tvPl).setOnClickListener(null)
            }else{
                fragment.requireView().findViewById<TextView>(R.id.tvPl).text ="去评论"
                fragment.requireView().findViewById<TextView>(R.id.tvPl).setBackgroundResource(R.drawable.text_bg)
                // CommentClick takes no arguments, like VideoWatchClick.
                fragment.requireView().findViewById<TextView>(R.id.tvPl).setOnClickListener(CommentClick)
            }
        }?: run{
            fragment.requireView().findViewById<LinearLayout>(R.id.llPl).visibility = View.GONE
        }
        //去点赞
        result.data?.task_4?.let {
            // Like task: the flag handling is the same as for tasks 2 and 3, using the Dz views.
            fragment.requireView().findViewById<LinearLayout>(R.id.llDz).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tvTitleDz).text =it.title ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvContentDz).text =it.describe ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvMixDz).text = it.num.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvMaxDz).text = it.total_num.toString()
            // Max is set before progress here too, so the new progress is not clamped to the
            // previous max.
            fragment.requireView().findViewById<ProgressBar>(R.id.psDz).max = it.total_num
            fragment.requireView().findViewById<ProgressBar>(R.id.psDz).progress = it.num

            // Trace is_receive_task 0, is_complete 1, is_receive 1: the first branch wins, so the
            // button reads the accept-task label instead of the finished label.
            if(it.is_receive_task==0){
                fragment.requireView().findViewById<TextView>(R.id.tvDz).text ="领取任务"
                fragment.requireView().findViewById<TextView>(R.id.tvDz).setBackgroundResource(R.drawable.text_bg)
                // LikeReceiveClick and LikeRewardClick both get the task item, so each handler
                // works on the task this row shows.
                fragment.requireView().findViewById<TextView>(R.id.tvDz).setOnClickListener(LikeReceiveClick(this,it))
            }else if(it.is_complete==1&&it.is_receive==0){
                fragment.requireView().findViewById<TextView>(R.id.tvDz).text ="领取奖励"
                fragment.requireView().findViewById<TextView>(R.id.tvDz).setBackgroundResource(R.drawable.text_bg)
                fragment.requireView().findViewById<TextView>(R.id.tvDz).setOnClickListener(LikeRewardClick(this,it))
            }else if(it.is_complete==1&&it.is_receive==1){
                fragment.requireView().findViewById<TextView>(R.id.tvDz).text ="已完成"
                fragment.requireView().findViewById<TextView>(R.id.tvDz).setBackgroundResource(R.drawable.text_bg_e)
                fragment.requireView().findViewById<TextView>(R.id.tvDz).setOnClickListener(null)
            }else{
                fragment.requireView().findViewById<TextView>(R.id.tvDz).text ="去点赞"
                fragment.requireView().findViewById<TextView>(R.id.tvDz).setBackgroundResource(R.drawable.text_bg)
                fragment.requireView().findViewById<TextView>(R.id.tvDz).setOnClickListener(LikeClick)
            }
        }?: run{
            fragment.requireView().findViewById<LinearLayout>(R.id.llDz).visibility = View.GONE
        }
        //收藏
        result.data?.task_5?.let {
            // Collect task: same flag handling and bar order as the three tasks above, using the
            // Sc views.
            fragment.requireView().findViewById<LinearLayout>(R.id.llSc).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tvTitleSc).text =it.title ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvContentSc).text =it.describe ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvMixSc).text = it.num.toString()
            fragment.requireView().findViewById<TextView>(R.id.tvMaxSc).text = it.total_num.toString()
            // Max before progress again, for the same clamping reason.
            fragment.requireView().findViewById<ProgressBar>(R.id.psSc).max = it.total_num
            fragment.requireView().findViewById<ProgressBar>(R.id.psSc).progress = it.num
            if(it.is_receive_task==0){
                fragment.requireView().findViewById<TextView>(R.id.tvSc).text ="领取任务"
                fragment.requireView().findViewById<TextView>(R.id.tvSc).setBackgroundResource(R.drawable.text_bg)
                // CollectReceiveClick gets this callback and the task item, as the other accept
                // listeners do.
                fragment.requireView().findViewById<TextView>(R.id.tvSc).setOnClickListener(CollectReceiveClick(this,it))
            }else if(it.is_complete==1&&it.is_receive==0){
                fragment.requireView().findViewById<TextView>(R.id.tvSc).text ="领取奖励"
                fragment.requireView().findViewById<TextView>(R.id.tvSc).setBackgroundResource(R.drawable.text_bg)
                fragment.requireView().findViewById<TextView>(R.id.tvSc).setOnClickListener(CollectRewardClick(this,it))
            }else if(it.is_complete==1&&it.is_receive==1){
                fragment.requireView().findViewById<TextView>(R.id.tvSc).text ="已完成"
                fragment.requireView().findViewById<TextView>(R.id.tvSc).setBackgroundResource(R.drawable.text_bg_e)
                // Clearing the listener keeps a finished collect task from firing a handler set by
                // an earlier response.
                fragment.requireView().findViewById<TextView>(R.id.tvSc).setOnClickListener(null)
            }else{
                fragment.requireView().findViewById<TextView>(R.id.tvSc).text ="去收藏"
                fragment.requireView().findViewById<TextView>(R.id.tvSc).setBackgroundResource(R.drawable.text_bg)
                fragment.requireView().findViewById<TextView>(R.id.tvSc).setOnClickListener(CollectClick)
            }
        }?: run{
            fragment.requireView().findViewById<LinearLayout>(R.id.llSc).visibility = View.GONE
        }
        //邀请
        result.data?.task_6?.let {
            // The invite row has no flag checks. The label is always the go-invite text, and the
            // listener gets the task item whatever flags it carries.
            fragment.requireView().findViewById<LinearLayout>(R.id.llYq).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tvTitleYq).text =it.title ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvContentYq).text =it.describe ?: ""
            // No background is set here, so this button keeps the background from the layout.
            fragment.requireView().findViewById<TextView>(R.id.tvInvitation).text = "去邀请"
            fragment.requireView().findViewById<TextView>(R.id.tvInvitation).setOnClickListener(InviteClick(this,it))
        }?: run{
            fragment.requireView().findViewById<LinearLayout>(R.id.llYq).visibility = View.GONE
        }
        //邀请人
        result.data?.task_7?.let {
            // Only the title is copied from the task. What the inviter field and button show
            // depends on the is_complete and is_receive flags.
            fragment.requireView().findViewById<LinearLayout>(R.id.llTx).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tvTitleTx).text =it.title ?: ""
            if(it.is_complete==1&&it.is_receive==0){
                // Both complete cases write a fixed prefix followed by p_invite_code, or the
                // prefix alone when the code is null.
                fragment.requireView().findViewById<EditText>(R.id.etContentTx).setText("邀请人：${it.p_invite_code ?: ""}")
                // Both focus flags are turned off so the filled inviter text cannot be focused or
                // edited by touch.
                fragment.requireView().findViewById<EditText>(R.id.etContentTx).setFocusable(false)
                fragment.requireView().findViewById<EditText>(R.id.etContentTx).setFocusableInTouchMode(false)
                fragment.requireView().findViewById<TextView>(R.id.tvTx).text ="领取"
                fragment.requireView().findViewById<TextView>(R.id.tvTx).setBackgroundResource(R.drawable.text_bg)
                // TxReceiveClick gets the task item for the claim, while TxConfirmClick in the
                // last branch gets only this callback.
                fragment.requireView().findViewById<TextView>(R.id.tvTx).setOnClickListener(TxReceiveClick(this,it))
            }else if(it.is_complete==1&&it.is_receive==1){
                fragment.requireView().findViewById<EditText>(R.id.etContentTx).setText("邀请人：${it.p_invite_code ?: ""}")
                fragment.requireView().findViewById<EditText>(R.id.etContentTx).setFocusable(false)
                fragment.requireView().findViewById<EditText>(R.id.etContentTx).setFocusableInTouchMode(false)
                fragment.requireView().findViewById<TextView>(R.id.tvTx).text ="已完成"
                fragment.requireView().findViewById<TextView>(R.id.tvTx).setBackgroundResource(R.drawable.text_bg_e)
                fragment.requireView().findViewById<TextView>(R.id.tvTx).setOnClickListener(null)
            }else{
                // Both flags are turned back on so a field locked by an earlier complete response
                // can be edited again. Its text is not rewritten in this branch.
                fragment.requireView().findViewById<EditText>(R.id.etContentTx).setFocusable(true)
                fragment.requireView().findViewById<EditText>(R.id.etContentTx).setFocusableInTouchMode(true)
                fragment.requireView().findViewById<TextView>(R.id.tvTx).text ="确定"
                fragment.requireView().findViewById<TextView>(R.id.tvTx).setBackgroundResource(R.drawable.text_bg)
                fragment.requireView().findViewById<TextView>(R.id.tvTx).setOnClickListener(TxConfirmClick(this))
            }
        }?: run{
            fragment.requireView().findViewById<LinearLayout>(R.id.llTx).visibility = View.GONE
        }
        //下载
        result.data?.task_8?.let {
            // Three download rows follow the same shape: the row shows the title and the raw
            // download_url as its content text, and the button gets a listener holding the task
            // item. Unlike the task rows, no label or background is set here, so those come from
            // the layout.
            fragment.requireView().findViewById<LinearLayout>(R.id.llXz1).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tvTitleXz1).text =it.title ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvContentXz1).text = it.download_url ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvXz1).setOnClickListener(Xz1Click(this,it))
        }?: run{
            fragment.requireView().findViewById<LinearLayout>(R.id.llXz1).visibility = View.GONE
        }
        //下载
        result.data?.task_9?.let {
            // Second download row, driven by task_9 and Xz2Click.
            fragment.requireView().findViewById<LinearLayout>(R.id.llXz2).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tvTitleXz2).text = it.title ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvContentXz2).text =it.download_url ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvXz2).setOnClickListener(Xz2Click(this,it))
        }?: run{
            fragment.requireView().findViewById<LinearLayout>(R.id.llXz2).visibility = View.GONE
        }
        //下载
        result.data?.task_10?.let {
            // Third download row, driven by task_10 and Xz3Click.
            fragment.requireView().findViewById<LinearLayout>(R.id.llXz3).visibility = View.VISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tvTitleXz3).text = it.title ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvContentXz3).text = it.download_url ?: ""
            fragment.requireView().findViewById<TextView>(R.id.tvXz3).setOnClickListener(Xz3Click(this,it))
        }?: run{
            // Hidden when data or task_10 is null, as with the other rows.
            fragment.requireView().findViewById<LinearLayout>(R.id.llXz3).visibility = View.GONE
        }

    }

    /**
     * The error path only stops the indicator and shows the message. Balance, rows and listeners
     * keep what the last success wrote.
     */
    override fun onError(message: String) {
        // Same safe-call finish as in onSuccess, so the refresh indicator stops on failure as
        // well.
        fragment.requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshView)?.finishRefreshing()
        // The message from the failed call is shown unchanged.
        EasyToast.DEFAULT.show(message)
    }
}
