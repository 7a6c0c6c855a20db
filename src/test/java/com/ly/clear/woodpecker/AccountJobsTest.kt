/*
 * Drives the account screens the way a user would under Robolectric, against a local AppServer
 * started afresh for each test. Each test checks toasts, started screens, dialogs and the shared
 * UserManager token. setUp and tearDown both clear the token, so every test begins signed out.
 * setUp also keeps the base URL that AppServer.start returns, so page URLs can be built from it.
 * Taps settle after each click, and sign-ins read the SMS code back from the server, so the
 * server's records and the app's state can both be asserted after the same steps. Started screens
 * are read from Robolectric's queue of started intents, and each read consumes one.
 */
package com.ly.clear.woodpecker

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.RecyclerView
import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.Support.latestDialogTexts
import com.ly.clear.woodpecker.Support.settle
import com.ly.clear.woodpecker.Support.startedActivity
import com.ly.clear.woodpecker.bean.PayConfigBean
import com.ly.clear.woodpecker.bean.PayPrice
import com.ly.clear.woodpecker.ui.MainActivity
import com.ly.clear.woodpecker.ui.login.CDLoginBindPhoneActivity
import com.ly.clear.woodpecker.ui.login.CDLoginPhoneActivity
import com.ly.clear.woodpecker.ui.login.CDSMSActivity
import com.ly.clear.woodpecker.ui.mine.AboutYHUsActivity
import com.ly.clear.woodpecker.ui.mine.AgreementPolicyActivity
import com.ly.clear.woodpecker.ui.mine.FeedbackYHActivity
import com.ly.clear.woodpecker.ui.mine.OnlineServiceActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.ui.wb.WebYHActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.AppServer

/** One test per account job (J20-J29), against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    /**
     * Base URL of this test's server. The agreement tests append a relative page path to it and
     * compare the result with the URL the app passes on.
     */
    private var server = ""

    /**
     * UserManager is a process-wide singleton, so the token is nulled here and again in tearDown
     * to keep one test's sign-in from reaching the next.
     */
    @Before fun setUp() { UserManager.getInstance().token = null; server = AppServer.start(0) }
    @After fun tearDown() { UserManager.getInstance().token = null; AppServer.stop() }

    /**
     * Null when no toast has been shown yet, so an assertEquals against the expected text fails
     * instead of throwing.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Starts from the guest view: the nickname prompt, the open-VIP label and a hidden exit-login
     * row. Then each menu entry and icon must start its own screen.
     */
    @Test fun j20_mineTab() {
        val main = mineTab()
        val root = main.window.decorView
        assertEquals("点击头像登录", main.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        assertEquals("开通", main.findViewById<TextView>(R.id.tv_renewal).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_mine_exit_login).visibility)
        // Two labels map to WebYHActivity. The entry label is the assertion message, so a failure
        // names the entry that started the wrong screen.
        for ((entry, screen) in listOf("联系客服" to OnlineServiceActivity::class, "关于我们" to AboutYHUsActivity::class,
                "协议政策" to AgreementPolicyActivity::class, "第三方SDK" to WebYHActivity::class, "个人信息清单" to WebYHActivity::class)) {
            click(find(root, entry))
            assertEquals(entry, screen.java.name, startedActivity(main))
        }
        click(main.findViewById(R.id.tv_renewal))
        assertEquals(VipOpenConfirmActivity::class.java.name, startedActivity(main))
        click(main.findViewById(R.id.iv_mine_setting))
        assertEquals(AgreementPolicyActivity::class.java.name, startedActivity(main))
        click(main.findViewById(R.id.iv_vip_status))
        // With no token set, the VIP status icon leads to phone login, unlike tv_renewal, which
        // opened the VIP screen above.
        assertEquals(CDLoginPhoneActivity::class.java.name, startedActivity(main))
        // User refresh: a VIP card drawn from a stale user is redrawn from the server's (guest) user.
        Support.signIn(1)
        // The test leaves for the first tab and zeroes the getuser_mine value before coming back.
        // This is the sequence it uses to make the Mine tab fetch the user again; settle(500) lets
        // the tab switch finish.
        main.findViewById<View>(R.id.ll_one).performClick(); settle(500)
        MmkvUtil.set("getuser_mine", 0L)
        main.findViewById<View>(R.id.ll_three).performClick(); settle()
        // The token now carries the server's user, with isVip 0, and the renewal label shows the
        // guest text again.
        assertEquals(0, UserManager.getInstance().token!!.isVip)
        assertEquals("开通", main.findViewById<TextView>(R.id.tv_renewal).text.toString())
    }

    /**
     * A tap on the login button before consent is refused with a toast. A full logIn then stores a
     * signed-in token (loginStatus 1) for the entered phone and finishes the screen.
     */
    @Test fun j21_phoneLogin() {
        val login = Robolectric.buildActivity(CDLoginPhoneActivity::class.java).setup().get()
        login.findViewById<View>(R.id.tv_btn).performClick()
        assertEquals("登录需要同意用户协议", toast())
        // Settles between the refused tap and logIn, as click does between taps, so logIn's first
        // tap counts.
        settle()
        logIn(login)
        assertEquals(1, UserManager.getInstance().token!!.loginStatus)
        assertEquals("13800138000", UserManager.getInstance().token!!.phone)
        assertTrue(login.isFinishing)
    }

    /**
     * No WeChat client is installed under Robolectric, so the WeChat button only toasts. The
     * binding flow is then entered directly with uuid "u1" and runs through the SMS screen, and
     * the server's refusal must keep that screen open.
     */
    @Test fun j22_weChatLoginAndBinding() {
        val login = Robolectric.buildActivity(CDLoginPhoneActivity::class.java).setup().get()
        login.findViewById<View>(R.id.iv_select_agree).performClick()
        login.findViewById<View>(R.id.iv_login_weixin).performClick()
        assertEquals("您还未安装微信客户端", toast())
        val bind = Robolectric.buildActivity(CDLoginBindPhoneActivity::class.java,
            Intent().putExtra("wxLoginUuid", "u1")).setup().get()
        bind.findViewById<EditText>(R.id.et_phone).setText("13900139000")
        bind.findViewById<View>(R.id.tv_next).performClick()
        // The SMS screen is built from the very intent the bind screen started, so whatever extras
        // the bind screen put on it reach it.
        val sms = shadowOf(bind).nextStartedActivity
        assertEquals(CDSMSActivity::class.java.name, sms.component!!.className)
        val code = Robolectric.buildActivity(CDSMSActivity::class.java, sms).setup().get()
        // Lets the SMS screen's code request reach the server before the code is read back with
        // !!.
        settle()
        val sent = AppServer.lastSmsCode("13900139000")!!
        // No button is tapped here; the test expects entering the code alone to submit it.
        code.findViewById<EditText>(R.id.et_sms).setText(sent)
        settle()
        // The server turns down the binding for uuid u1 with this message, and the SMS screen
        // stays open.
        assertEquals("微信授权已失效，请重新登录", toast())
        assertFalse(code.isFinishing)
    }

    /**
     * Logs in, then checks the masked nickname: 13800138000 is shown as 138****8000, keeping the
     * first three and last four digits. Confirming the exit dialog must then drop back to the
     * guest view.
     */
    @Test fun j23_logOut() {
        logIn(Robolectric.buildActivity(CDLoginPhoneActivity::class.java).setup().get())
        val main = mineTab()
        assertEquals("138****8000", main.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        click(main.findViewById(R.id.tv_mine_exit_login))
        // The exit dialog's agree button confirms the log-out.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        settle()
        // The token is still present after log-out, with loginStatus 0, so the !! does not throw.
        assertEquals(0, UserManager.getInstance().token!!.loginStatus)
        assertEquals("点击头像登录", main.findViewById<TextView>(R.id.tv_nick_name).text.toString())
    }

    @Test fun j24_agreements() {
        val privacy = server + "pages/privacy.html"
        MmkvUtil.set("privacy_agreement", privacy)
        MmkvUtil.set("user_agreement", server + "pages/user.html")
        val page = Robolectric.buildActivity(AgreementPolicyActivity::class.java).setup().get()
        assertEquals(View.GONE, page.findViewById<View>(R.id.tv_zx).visibility)
        click(page.findViewById(R.id.tv_yszc))
        val web = shadowOf(page).nextStartedActivity
        assertEquals(WebYHActivity::class.java.name, web.component!!.className)
        assertEquals(privacy, web.getStringExtra("url"))
        val shown = Robolectric.buildActivity(WebYHActivity::class.java, web).setup().get()
        // Robolectric's WebView shadow records the loaded URL, so this proves WebYHActivity loads
        // the url extra as given.
        assertEquals(privacy, shadowOf(shown.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        click(page.findViewById(R.id.tv_yhxy))
        assertEquals(server + "pages/user.html", shadowOf(page).nextStartedActivity.getStringExtra("url"))
        // Consent is set first so the revoke step has something to clear.
        UserManager.getInstance().isAgreed = true
        click(page.findViewById(R.id.tv_cx))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", toast())
        // 3500 ms outlasts the 3 s delay the toast announces. After it, isAgreed must be false and
        // the page must be finishing.
        settle(3500)
        assertFalse(UserManager.getInstance().isAgreed)
        assertTrue(page.isFinishing)
        // Cancel the account: two confirmations, then the server forgets the signed-in user.
        logIn(Robolectric.buildActivity(CDLoginPhoneActivity::class.java).setup().get())
        val again = Robolectric.buildActivity(AgreementPolicyActivity::class.java).setup().get()
        click(again.findViewById(R.id.tv_zx))
        // The dialog's texts are the assertion message, so a failure prints what the dialog
        // showed. The first and second dialogs must each show their expected title.
        assertTrue(latestDialogTexts(), latestDialogTexts().contains("温馨提示"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(latestDialogTexts(), latestDialogTexts().contains("确认注销"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        settle()
        assertEquals("注销账户成功", toast())
        assertTrue(again.isFinishing)
        // The elvis default lets either no token or a token with loginStatus 0 pass.
        assertEquals(0, UserManager.getInstance().token?.loginStatus ?: 0)
    }

    /**
     * Each support entry is checked through its effect: the copied clipboard text, the call
     * intent, a feedback the server records, and a refund request the server records and that
     * closes the dialog.
     */
    @Test fun j25_onlineService() {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(OnlineServiceActivity::class.java).setup().get()
        click(page.findViewById(R.id.tv_qq_enter))
        assertEquals("复制成功", toast())
        assertEquals("100000000", (app.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
        // CALL_PHONE is granted before the tap. With it, the page must start ACTION_CALL to the
        // fixed number.
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE)
        click(page.findViewById(R.id.tv_report))
        val call = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:4000000000", call.dataString)
        click(page.findViewById(R.id.tv_feedback))
        // The feedback screen is built from the intent the page started, so it runs as if opened
        // by the tap.
        val feedback = Robolectric.buildActivity(FeedbackYHActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        feedback.findViewById<EditText>(R.id.et_content).setText("清理后仍提示空间不足")
        feedback.findViewById<View>(R.id.tv_submit).performClick()
        settle()
        assertEquals("感谢您的反馈，我们会尽快处理", toast())
        // single() also requires that exactly one feedback reached the server.
        assertEquals("清理后仍提示空间不足", AppServer.feedbacks.single()["content"])
        click(page.findViewById(R.id.tv_refund_apply))
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        // This reason is exactly 30 characters long. The rules tests show that dropping two of
        // them is refused.
        dialog.findViewById<EditText>(R.id.et_content).setText("误购了会员，开通后发现不需要这些功能，希望能够退款，谢谢处理")
        dialog.findViewById<View>(R.id.tv_confrim).performClick()
        settle()
        assertEquals("退款申请成功", toast())
        assertEquals("13800138000", AppServer.refunds.single()["phone"])
        // A successful request dismisses the refund dialog.
        assertFalse(dialog.isShowing)
    }

    @Test fun j26_aboutUs() {
        val about = Robolectric.buildActivity(AboutYHUsActivity::class.java).setup().get()
        val shown = about.findViewById<TextView>(R.id.tv_version).text.toString()
        // The version must be V followed by at least two dot-separated numbers. "V1.0.1" matches,
        // but "V1" does not, since (\.\d+)+ needs one dotted group.
        assertTrue(shown, shown.matches(Regex("V\\d+(\\.\\d+)+")))
    }

    /**
     * A guest on the Mine tab taps the update entry. After the server call, the latest dialog must
     * offer version V1.0.1.
     */
    @Test fun j27_checkForUpdate() {
        val main = mineTab()
        click(find(main.window.decorView, "检测更新"))
        settle()
        assertTrue(latestDialogTexts(), latestDialogTexts().contains("发现新版本 V1.0.1"))
    }

    /**
     * Signed in, the VIP screen must list three prices and five barrage entries, with Alipay
     * preselected. Paying needs the VIP agreement ticked, both ways of paying fail, and the server
     * records both orders unpaid. Closing the back-press dialog then leaves the screen.
     */
    @Test fun j28_vipPurchase() {
        logIn(Robolectric.buildActivity(CDLoginPhoneActivity::class.java).setup().get())
        val vip = Robolectric.buildActivity(VipOpenConfirmActivity::class.java).setup().get()
        settle()
        val prices = vip.findViewById<RecyclerView>(R.id.ry_vip_price)
        assertEquals(3, prices.adapter!!.itemCount)
        assertEquals(5, vip.findViewById<ViewFlipper>(R.id.vf_vip_barrage).childCount)
        val zfb = vip.findViewById<View>(R.id.ly_zfb)
        val wx = vip.findViewById<View>(R.id.ly_wx)
        assertTrue(zfb.isSelected && !wx.isSelected && wx.visibility == View.VISIBLE)
        val terms = vip.findViewById<TextView>(R.id.tv_vip_agrement).text as Spanned
        // The URL is stored only after the screen was built, yet it must appear in the started
        // intent. So the test relies on the span reading agreement_vip at click time.
        MmkvUtil.set("agreement_vip", server + "pages/vip.html")
        // single() also asserts that the agreement text carries exactly one clickable span.
        terms.getSpans(0, terms.length, ClickableSpan::class.java).single().onClick(vip.findViewById(R.id.tv_vip_agrement))
        assertEquals(server + "pages/vip.html", shadowOf(vip).nextStartedActivity.getStringExtra("url"))
        click(vip.findViewById(R.id.iv_open_vip))
        assertEquals("请先同意会员协议", toast())
        vip.findViewById<CheckBox>(R.id.cb_agree_vip).isChecked = true
        click(vip.findViewById(R.id.iv_open_vip))
        // With consent given, Alipay is tried and the payment fails with a toast. WeChat is tried
        // next and fails because no WeChat client is installed.
        assertEquals("支付失败", toast())
        click(wx)
        assertTrue(wx.isSelected && !zfb.isSelected)
        click(vip.findViewById(R.id.iv_open_vip))
        assertEquals("您还未安装微信客户端", toast())
        // One order is recorded per attempt, in order: Alipay, then WeChat, both with paid false.
        assertEquals(listOf("alipay" to false, "wechat" to false), AppServer.orders.map { it["way"] to it["paid"] })
        assertEquals(0, UserManager.getInstance().token!!.isVip)
        // Back on the VIP screen opens a dialog, and only its close button then finishes the
        // screen.
        vip.onBackPressed()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        assertTrue(vip.isFinishing)
        // A price list of trial offers only is filtered out whole: no offer is left to show.
        vip.mViewModel.payConfigLiveData.value = PayConfigBean(null, listOf(PayPrice(9, 0, 990.0, 990.0, null, null)))
        assertEquals(0, prices.adapter!!.itemCount)
    }

    /**
     * The trial entry on the Mine tab is refused with a toast, and the token stays non-VIP.
     */
    @Test fun j29_vipTrialRefused() {
        val main = mineTab()
        click(find(main.window.decorView, "会员试用"))
        settle()
        assertEquals("体验会员活动已结束", toast())
        assertEquals(0, UserManager.getInstance().token!!.isVip)
    }

    /**
     * Builds MainActivity, lets its startup calls settle, then switches to the third tab, which
     * these tests treat as the Mine tab.
     */
    private fun mineTab(): Activity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        main.findViewById<View>(R.id.ll_three).performClick()
        settle()
        return main
    }

    /** Ticks consent, asks for the SMS code, reads it off the server and logs in with it. */
    private fun logIn(login: Activity, phone: String = "13800138000") {
        login.findViewById<View>(R.id.iv_select_agree).performClick()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<View>(R.id.tv_get_sms).performClick()
        // The code is read only after this settle, so the request for it has reached the server.
        settle()
        login.findViewById<EditText>(R.id.et_sms).setText(AppServer.lastSmsCode(phone))
        login.findViewById<View>(R.id.tv_btn).performClick()
        settle()
    }

    /** Taps [view], then lets the click guard's window and the app's calls pass. */
    private fun click(view: View) { view.performClick(); settle() }

    /**
     * Searches depth-first in child order, and a matching TextView returns itself. A child subtree
     * without a match throws AssertionError, which runCatching turns into null so the next child
     * is tried. Only the outermost call lets the error out, naming the missing text.
     */
    private fun find(root: View, text: String): View = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { runCatching { find(root.getChildAt(it), text) }.getOrNull() }.firstOrNull()
        else -> null
    } ?: throw AssertionError("no view shows $text")
}
