/*
 * Checks the account screens' refusals under Robolectric, with a local AppServer per test. It
 * covers malformed phone numbers and codes on the login and bind screens, incomplete refund forms,
 * a wrong SMS code and a failed payment. Each refusal is checked by its toast and by what did not
 * happen: no SMS code on the server, no started screen, no refund record, no token, and no paid
 * order or VIP flag. setUp and tearDown clear the shared token, so every test starts signed out.
 */
package com.ly.clear.woodpecker

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.ui.dialog.RefundApplyDialog
import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.Support.settle
import com.ly.clear.woodpecker.ui.MainActivity
import com.ly.clear.woodpecker.ui.login.CDLoginBindPhoneActivity
import com.ly.clear.woodpecker.ui.login.CDLoginPhoneActivity
import com.ly.clear.woodpecker.ui.mine.OnlineServiceActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.AppServer

/** The account side's rules: phone-number and refund-form checks, the server's refusals, the paywall. */
@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    /**
     * The start result is not kept, since these tests build no page URLs.
     */
    @Before fun setUp() { UserManager.getInstance().token = null; AppServer.start(0) }
    @After fun tearDown() { UserManager.getInstance().token = null; AppServer.stop() }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    private fun tap(view: View) { view.performClick(); settle() }

    @Test fun phoneNumberChecks() {
        val login = Robolectric.buildActivity(CDLoginPhoneActivity::class.java).setup().get()
        tap(login.findViewById(R.id.iv_select_agree))
        // Each bad number is malformed in a different way: "1380013800" has 10 digits,
        // "12812345678" starts with 12, and "23800138000" starts with 2. Both the code request and
        // the login must reject all three with the same toast.
        for (bad in listOf("1380013800", "12812345678", "23800138000")) {
            // Clearing the toast record makes each iteration assert its own toast, not one left
            // over from the previous number.
            ShadowToast.reset()
            login.findViewById<EditText>(R.id.et_phone).setText(bad)
            tap(login.findViewById(R.id.tv_get_sms))
            assertEquals(bad, "请输入正确的手机号码", toast())
            // No code is stored for the number, which shows the request never reached the server.
            assertNull(AppServer.lastSmsCode(bad))
            login.findViewById<EditText>(R.id.et_sms).setText("1234")
            tap(login.findViewById(R.id.tv_btn))
            // Even with a code typed in, login still rejects the bad number.
            assertEquals(bad, "请输入正确的手机号码", toast())
        }
        login.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        // A valid number with a three-digit code gets the code toast instead.
        login.findViewById<EditText>(R.id.et_sms).setText("123")
        tap(login.findViewById(R.id.tv_btn))
        assertEquals("请输入正确的验证码", toast())
        // This screen is built without a wxLoginUuid extra, and the phone check alone must stop it
        // from starting the SMS screen.
        val bind = Robolectric.buildActivity(CDLoginBindPhoneActivity::class.java).setup().get()
        bind.findViewById<EditText>(R.id.et_phone).setText("12812345678")
        tap(bind.findViewById(R.id.tv_next))
        assertEquals("请输入正确的手机号码", toast())
        assertNull(shadowOf(bind).nextStartedActivity)
    }

    @Test fun refundFormChecks() {
        val page = Robolectric.buildActivity(OnlineServiceActivity::class.java).setup().get()
        tap(page.findViewById(R.id.tv_refund_apply))
        val dialog = ShadowDialog.getLatestDialog() as RefundApplyDialog
        val reason30 = "误购了会员，开通后发现不需要这些功能，希望能够退款，谢谢处理"
        // The four rows each get one field wrong, in order: empty phone, a 10-digit phone, a blank
        // reason of two spaces, and a 28-character reason (the 30-character text minus two). Each
        // row keeps the dialog open and shows its own toast.
        for ((phone, reason, message) in listOf(
                Triple("", reason30, "手机号不能为空"), Triple("1380013800", reason30, "请输入正确的手机号"),
                Triple("13800138000", "  ", "退款理由不能为空"), Triple("13800138000", reason30.drop(2), "退款理由不能少于30字"))) {
            dialog.findViewById<EditText>(R.id.et_phone).setText(phone)
            dialog.findViewById<EditText>(R.id.et_content).setText(reason)
            tap(dialog.findViewById(R.id.tv_confrim))
            assertEquals(message, toast())
            assertTrue(dialog.isShowing)
        }
        // None of the invalid forms reached the server.
        assertTrue(AppServer.refunds.isEmpty())
        tap(dialog.findViewById(R.id.iv_close))
        assertFalse(dialog.isShowing)
        // Closing clears the phone field, although the last row had typed 13800138000 into it.
        assertEquals("", dialog.findViewById<EditText>(R.id.et_phone).text.toString())
    }

    /** A wrong SMS code is refused with the server's message; orders stay unpaid and the user stays non-VIP. */
    @Test fun serverRefusalsKeepThePaywall() {
        val login = Robolectric.buildActivity(CDLoginPhoneActivity::class.java).setup().get()
        tap(login.findViewById(R.id.iv_select_agree))
        login.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        tap(login.findViewById(R.id.tv_get_sms))
        val code = AppServer.lastSmsCode("13800138000")!!
        // Picks a code that always differs from the sent one: 1001 if the sent code is 1000,
        // otherwise 1000.
        login.findViewById<EditText>(R.id.et_sms).setText(if (code == "1000") "1001" else "1000")
        tap(login.findViewById(R.id.tv_btn))
        assertEquals("验证码错误", toast())
        assertFalse(login.isFinishing)
        // The refused login stores no token at all.
        assertNull(UserManager.getInstance().token)
        login.findViewById<EditText>(R.id.et_sms).setText(code)
        tap(login.findViewById(R.id.tv_btn))
        assertEquals(1, UserManager.getInstance().token!!.loginStatus)

        val vip = Robolectric.buildActivity(VipOpenConfirmActivity::class.java).setup().get()
        settle()
        vip.findViewById<CheckBox>(R.id.cb_agree_vip).isChecked = true
        tap(vip.findViewById(R.id.iv_open_vip))
        assertEquals("支付失败", toast())
        // Comparing with true counts a missing dialog as not showing, so this passes as long as no
        // dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        // Exactly one order was recorded, and it is unpaid.
        assertEquals(listOf(false), AppServer.orders.map { it["paid"] })
        // The Mine tab fetches the user afresh: still not a member.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // Zeroing getuser_mine before entering the Mine tab gets a fresh user from the server, as
        // in the jobs test. loginStatus 1 then shows the sign-in survived, and isVip 0 shows the
        // failed payment granted nothing.
        MmkvUtil.set("getuser_mine", 0L)
        main.findViewById<View>(R.id.ll_three).performClick()
        settle()
        assertEquals(1, UserManager.getInstance().token!!.loginStatus)
        assertEquals(0, UserManager.getInstance().token!!.isVip)
        assertEquals("开通", main.findViewById<TextView>(R.id.tv_renewal).text.toString())
    }
}
