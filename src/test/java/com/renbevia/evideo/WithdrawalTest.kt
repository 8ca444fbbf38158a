/*
 * Checks the withdrawal flow from the task center's button: the amount check, the red packet and
 * its ad dialog, the ad gate, WeChat binding through WXEntryActivity and the final request.
 * given() removes the withdrawal red packet from the backend state so that no red packet step
 * comes first, and sets the two values the later gates depend on.
 */
package com.renbevia.evideo

import android.app.ProgressDialog
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import backend.Backend
import com.renbevia.evideo.activity.WithdrawalActivity
import com.renbevia.evideo.bean.EventLoginBean
import com.renbevia.evideo.dialog.GordAdDialog
import com.renbevia.evideo.dialog.MessageDialog
import com.renbevia.evideo.dialog.RegisterRedEnvelopeDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The withdrawal screen, opened from the task center. */
class WithdrawalTest : AppTest() {
    private fun open(): WithdrawalActivity {
        openTaskCenter().get().click(R.id.tvWithdrawal)
        // The started intent, carrying the price extra, is launched by hand.
        return launch(WithdrawalActivity::class.java, nextStarted()).get()
    }

    private fun given(sta: Int, bound: Int) {
        Backend.state.getAsJsonObject("red_packets").remove("tixian")
        // With sta 0 the ad gate appears first; with sta 1 the flow goes straight to the WeChat
        // check.
        Backend.state.addProperty("sta", sta)
        Backend.state.addProperty("is_bindin_wx", bound)
    }

    private fun WithdrawalActivity.withdraw(amount: String) {
        findViewById<EditText>(R.id.etPrice).setText(amount)
        click(R.id.tvWithdrawal)
    }

    /**
     * True only when the latest showing dialog is a MessageDialog with this exact message.
     */
    private fun messageDialog(message: String) = (dialog() as? MessageDialog)?.text(R.id.tvMessage) == message

    @Test
    fun withdrawalOpensWithTheBalance() {
        val withdrawal = open()
        assertEquals("提现", withdrawal.text(R.id.tvTitle))
        assertEquals("￥12.50", withdrawal.text(R.id.tvPrice))
    }

    @Test
    fun emptyAmountIsRefusedAndAmountKeepsTwoDecimals() {
        val withdrawal = open()
        // An empty amount is refused on the device at once, so the test needs no wait.
        withdrawal.click(R.id.tvWithdrawal)
        assertEquals("请输入金额", toast())
        val amount = withdrawal.findViewById<EditText>(R.id.etPrice)
        amount.setText("1.23")
        // A third decimal is dropped by the field's input handling.
        amount.text.append("4")
        assertEquals("1.23", amount.text.toString())
    }

    @Test
    fun redPacketPlaysAnAdThenChecksAgain() {
        val withdrawal = open()
        withdrawal.withdraw("5")
        waitFor { dialog() is RegisterRedEnvelopeDialog }
        assertEquals("恭喜获得0.88元提现红包", dialog()!!.text(R.id.tvContent))
        // The backend credits the packet at once: 12.50 plus 0.88 gives 13.38.
        assertEquals("13.38", Backend.state.get("balance").asString)
        dialog()!!.click(R.id.tvStart)
        waitFor { dialog() is GordAdDialog }
        assertEquals("领取成功", dialog()!!.text(R.id.tvTitle))
        // The banner holds exactly one ad view.
        assertEquals(1, dialog()!!.findViewById<FrameLayout>(R.id.flBanner).childCount)
        dialog()!!.click(R.id.tvClose)
        waitFor { messageDialog("提现需要游览广告！") } // no red packet left: on to the ad gate
    }

    @Test
    fun adGateThenWeChatCheck() {
        given(sta = 0, bound = 0)
        val withdrawal = open()
        withdrawal.withdraw("5")
        waitFor { messageDialog("提现需要游览广告！") }
        // Accepting the gate shows the ad dialog, whose start button moves on to the WeChat check.
        dialog()!!.click(R.id.tvRight)
        waitFor { dialog() is GordAdDialog }
        assertEquals("浏览完成", dialog()!!.text(R.id.tvTitle))
        dialog()!!.click(R.id.tvStart)
        waitFor { messageDialog("当前未绑定微信，请先去绑定微信！") }
    }

    @Test
    fun weChatBindingThenWithdrawal() {
        given(sta = 1, bound = 0)
        val withdrawal = open()
        // A binding event with an empty code is refused.
        EventBus.getDefault().post(EventLoginBean(90027, ""))
        waitFor { toast() == "微信授权失败" }
        withdrawal.withdraw("5")
        waitFor { messageDialog("当前未绑定微信，请先去绑定微信！") }
        dialog()!!.click(R.id.tvRight)
        // The intent the app started is launched as WXEntryActivity; the binding then completes
        // and the withdrawal goes out without another tap.
        launch(com.renbevia.evideo.wxapi.WXEntryActivity::class.java, nextStarted())
        waitFor { withdrawal.isFinishing }
        assertEquals(1, Backend.state.get("is_bindin_wx").asInt)
        assertEquals("提现申请已提交，预计24小时内到账", toast())
    }

    @Test
    fun withdrawalRequestTakesTheAmountOrIsRefused() {
        given(sta = 1, bound = 1)
        val withdrawal = open()
        // An amount above the balance and an amount of zero are both refused by the backend, and
        // the screen stays open.
        for ((amount, refusal) in listOf("100" to "余额不足", "0" to "请输入正确的金额")) {
            withdrawal.withdraw(amount)
            waitFor { toast() == refusal }
            assertFalse(withdrawal.isFinishing)
        }
        withdrawal.withdraw("5")
        waitFor { withdrawal.isFinishing }
        // A progress dialog was shown during the request and has been dismissed by the time the
        // screen finishes.
        val progress = ShadowDialog.getShownDialogs().filterIsInstance<ProgressDialog>()
        assertTrue(progress.isNotEmpty() && progress.none { it.isShowing })
        assertEquals("提现申请已提交，预计24小时内到账", toast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        // 12.50 minus 5 leaves 7.50.
        assertEquals("7.50", Backend.state.get("balance").asString)
    }

    @Test
    fun returnArrowClosesTheScreen() {
        val withdrawal = open()
        withdrawal.click(R.id.ivReturn)
        assertTrue(withdrawal.isFinishing)
    }
}
