/*
 * Checks the task center against the backend's seeded state: the texts of the first load,
 * pull-down reload and a failed load, signing in, taking and claiming tasks, the video page's
 * actions, inviting, the inviter code and the download rows. Tests change Backend.state directly
 * to set up a case, then wait for the UI to follow.
 */
package com.renbevia.evideo

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.VideoView
import backend.Backend
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import com.renbevia.evideo.activity.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate

/** The task center, from the launcher. */
class TaskCenterTest : AppTest() {
    @Test
    fun startShowsTheTaskCenterFromTheBackend() {
        val main = openTaskCenter().get()
        assertEquals("追剧小达人", main.text(R.id.tvNickName))
        assertEquals("12.50", main.text(R.id.tvBalance))
        assertEquals("200", main.text(R.id.tvCoin))
        assertEquals("每100金币可兑换1元，次日自动到账", main.text(R.id.tvContent))
        assertEquals("签到", main.text(R.id.tvSign))
        assertEquals("领取任务", main.text(R.id.tvVideo))
        assertEquals("去点赞", main.text(R.id.tvDz))
        assertEquals("领取奖励", main.text(R.id.tvSc))
        assertEquals("去邀请", main.text(R.id.tvInvitation))
        assertEquals("确定", main.text(R.id.tvTx))
        // The second download row shows its url and stays visible, while the third row is hidden.
        assertEquals("https://example.com/app-drama.apk", main.text(R.id.tvContentXz2))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llXz2).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.llXz3).visibility)
    }

    @Test
    fun pullingDownReloadsAndAFailedLoadKeepsTheRows() {
        val main = openTaskCenter().get()
        val refresh = main.findViewById<TwinklingRefreshLayout>(R.id.refreshView)
        // A down event, two moves and an up along y drag the content far enough to start a
        // refresh.
        fun pull() = listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f,
            MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f).forEach { (action, y) ->
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        }
        // Changing the backend before pulling makes the reload visible in the coin text.
        Backend.state.addProperty("coin", 999)
        pull()
        // The content stays pulled down while the request is in flight.
        assertTrue(refresh.getChildAt(0).translationY > 0)
        waitFor { main.text(R.id.tvCoin) == "999" }
        // Once the answer is in, the layout has slid back.
        assertEquals(0f, refresh.getChildAt(0).translationY)

        APP.baseUrl = "http://127.0.0.1:9/api/" // nothing answers there
        pull()
        // A failed connection gives MainModel's generic message, while the rows keep the last good
        // answer.
        waitFor { toast() == "网络连接失败，请稍后重试" }
        assertEquals(0f, refresh.getChildAt(0).translationY)
        assertEquals("999", main.text(R.id.tvCoin))
        assertEquals("领取任务", main.text(R.id.tvVideo))
    }

    @Test
    fun signInThenClaimTheReward() {
        val main = openTaskCenter().get()
        // Reads which drawable resource a day icon was created from.
        fun day(id: Int) = shadowOf(main.findViewById<ImageView>(id).drawable).createdFromResId
        // The colour of a connecting line, taken from its ColorDrawable background.
        fun line(id: Int) = (main.findViewById<View>(id).background as ColorDrawable).color
        assertEquals(R.mipmap.weihco, day(R.id.ivImageDay3))
        // The first tap signs in; the row then offers a claim, and day 3 and its line change while
        // day 4 does not.
        main.click(R.id.tvSign)
        waitFor { main.text(R.id.tvSign) == "领取" }
        assertEquals(R.mipmap.zaubdad, day(R.id.ivImageDay3))
        assertEquals(R.mipmap.weihco, day(R.id.ivImageDay4))
        assertEquals(main.getColor(R.color.color_ff91), line(R.id.ivImageLine3))
        assertEquals(main.getColor(R.color.color_e), line(R.id.ivImageLine4))
        // The second tap claims the reward, taking coin from 200 to 210.
        main.click(R.id.tvSign)
        waitFor { main.text(R.id.tvSign) == "已签到" }
        assertEquals("210", main.text(R.id.tvCoin))
        assertFalse(main.click(R.id.tvSign)) // a finished row sends nothing
    }

    @Test
    fun signingInTwiceADayIsRefused() {
        val main = openTaskCenter().get()
        Backend.state.addProperty("last_sign", LocalDate.now().toString()) // signed in elsewhere today
        main.click(R.id.tvSign)
        waitFor { toast() == "今天已经签到过了" }
        // The refusal leaves the row unchanged, because reload fetches again only on success.
        assertEquals("签到", main.text(R.id.tvSign))
    }

    @Test
    fun takeATask() {
        val main = openTaskCenter().get()
        main.click(R.id.tvVideo)
        // Taking the task switches the row's label and shows a progress of 0 out of 3.
        waitFor { main.text(R.id.tvVideo) == "去观看" }
        assertEquals("0", main.text(R.id.tvMixVideo))
        assertEquals("3", main.text(R.id.tvMaxVideo))
    }

    @Test
    fun claimATaskReward() {
        val main = openTaskCenter().get()
        // This row starts out claimable; claiming adds 10 coin, from 200 to 210, and leaves the
        // row without a listener.
        main.click(R.id.tvSc)
        waitFor { main.text(R.id.tvSc) == "已完成" }
        assertEquals("210", main.text(R.id.tvCoin))
        assertFalse(main.click(R.id.tvSc))
    }

    @Test
    fun videoPageActionsAdvanceTheTasks() {
        val taskCenter = openTaskCenter()
        val main = taskCenter.get()
        // The video task is taken first so that the watch counts toward it.
        main.click(R.id.tvVideo)
        waitFor { main.text(R.id.tvVideo) == "去观看" }
        // The like row opens the video page; Robolectric only records the start, so the test
        // launches the intent itself.
        main.click(R.id.tvDz)
        val video = launch(VideoActivity::class.java, nextStarted()).get()
        val player = shadowOf(video.findViewById<VideoView>(R.id.vvVideo))
        // Waits for getVideo's answer to reach the player.
        waitFor { player.videoURIString == "http://127.0.0.1:18090/video/1.mp4" }
        video.click(R.id.tvLike)
        waitFor { toast() == "点赞成功" }
        // Robolectric's player never plays, so the test fires completion directly.
        player.onCompletionListener.onCompletion(null)
        waitFor { toast() == "观看完成" }
        video.click(R.id.tvSend)
        // Sending with an empty field is refused by the backend.
        waitFor { toast() == "请输入评论内容" }

        video.finish()
        // Pausing and resuming the task center runs onResume, which reloads.
        taskCenter.pause().resume()
        // The like row has become claimable and the watch row shows a count of 1.
        waitFor { main.text(R.id.tvDz) == "领取奖励" }
        assertEquals("1", main.text(R.id.tvMixVideo))
        assertEquals(1, main.findViewById<android.widget.ProgressBar>(R.id.psVideo).progress)
    }

    @Test
    fun inviteSharesTheOwnInviteCode() {
        val main = openTaskCenter().get()
        main.click(R.id.tvInvitation)
        // getUserInfo has to answer first, so the test waits until the chooser has been started.
        waitFor { shadowOf(main.application).peekNextStartedActivity() != null }
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the share intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("EV2026"))
    }

    @Test
    fun inviterCodeIsCheckedThenClaimed() {
        val main = openTaskCenter().get()
        val code = main.findViewById<EditText>(R.id.etContentTx)
        // Each refusal is a backend answer toasted by reload: an empty code, the user's own code
        // and an unknown code.
        for ((typed, refusal) in listOf("" to "请输入邀请码", "EV2026" to "不能填写自己的邀请码", "EV9999" to "邀请码不存在")) {
            code.setText(typed)
            main.click(R.id.tvTx)
            waitFor { toast() == refusal }
        }
        code.setText("EV1001")
        main.click(R.id.tvTx)
        // A valid code turns the row into a claim and makes the field read-only, showing the
        // inviter.
        waitFor { main.text(R.id.tvTx) == "领取" }
        assertEquals("邀请人：EV1001", code.text.toString())
        assertFalse(code.isFocusable)
        main.click(R.id.tvTx)
        waitFor { main.text(R.id.tvTx) == "已完成" }
        // Claiming adds 50 coin, from 200 to 250.
        assertEquals("250", main.text(R.id.tvCoin))
        assertFalse(main.click(R.id.tvTx))
    }

    @Test
    fun downloadOpensTheRowsUrl() {
        val main = openTaskCenter().get()
        // The first download row opens its url with ACTION_VIEW.
        main.click(R.id.tvXz1)
        val intent = nextStarted()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/app-partner.apk", intent.dataString)
    }
}
