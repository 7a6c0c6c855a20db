/*
 * Robolectric tests of the app's start and shell: the consent dialog, the start with the server
 * down or the device offline, tab switching and leaving the main screen, the home tab's figures
 * and VIP-gated cards, plus two pure checks of version comparison and size formatting. Tests that
 * need answers start AppServer, and signIn sets a non-VIP or VIP user. Every splash and main
 * activity is built through splash or main, which record its controller so that stop can destroy
 * it after the test. The server's answers arrive on real time, so until and movedOn let the looper
 * run while they poll for a dialog text or a started screen.
 */
package com.ly.clear.woodpecker

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cleaner.core.base.common.util.UserManager
import com.gzh.base.ybuts.SPUtils
import com.ly.clear.woodpecker.Support.latestDialogTexts
import com.ly.clear.woodpecker.Support.settle
import com.ly.clear.woodpecker.Support.signIn
import com.ly.clear.woodpecker.Support.startedActivity
import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import com.ly.clear.woodpecker.ui.MainActivity
import com.ly.clear.woodpecker.ui.home.NewHomeFragment
import com.ly.clear.woodpecker.ui.mine.MineFragment
import com.ly.clear.woodpecker.ui.optimize.PhoneOptimizeFragment
import com.ly.clear.woodpecker.ui.splash.SplashActivityZs
import com.ly.clear.woodpecker.util.VersionUtils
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.AppServer

/** J1-J4: the start, the start offline or with the server down, the main shell and the home tab. */
@RunWith(RobolectricTestRunner::class)
class StartShellTest {
    /**
     * Class name of the screen the splash goes on to once it has what it needs.
     */
    private val splashCheck = "com.ly.clear.woodpecker.ui.splash.SplashCheckActivity"
    /**
     * Class name of the VIP page where gated features send users who are not VIP.
     */
    private val vipPage = "com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity"
    /**
     * The network error text, expected both in the error dialog and in the toast on a refused
     * retry.
     */
    private val netError = "网络请求错误，请检查网络状态"

    /**
     * Each test starts with no signed-in user.
     */
    @Before fun reset() { UserManager.getInstance().token = null }
    /**
     * Controllers of each activity built here, so stop can destroy any that are still alive.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    /** Destroys what the test opened, so no screen stays subscribed to EventBus for the next tests. */
    @After fun stop() { AppServer.stop(); opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() } }

    /**
     * Each call builds a fresh splash, so one test can run the consent dialog twice.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivityZs::class.java).also { opened += it }.setup().get()
    /**
     * Settles 1000 ms after setup so the tab content and its first figures are shown before the
     * test reads them.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).also { opened += it }.setup().get().also { settle(1000) }
    /**
     * Taps the view and lets 300 ms pass for the tap's effects.
     */
    private fun click(root: View, id: Int) { root.findViewById<View>(id).performClick(); settle(300) }
    /** Runs the looper until [done] holds (the server's answers take real time), up to a limit. */
    private fun until(done: () -> Boolean): Boolean { repeat(300) { if (done()) return true; settle(100) }; return done() }
    /**
     * Uses peek so the intent stays queued for startedActivity to read; the wait's result is not
     * checked here.
     */
    private fun movedOn(activity: android.app.Activity) = until { shadowOf(activity).peekNextStartedActivity() != null }

    @Test fun j1_consentDisagreeLeavesAgreeFetchesLinksAndTokenThenSplashCheck() {
        AppServer.start(0)
        // Declining consent finishes the splash and leaves isAgreed false.
        val declined = splash()
        assertTrue(latestDialogTexts().contains("欢迎使用"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(declined.isFinishing)
        assertFalse(UserManager.getInstance().isAgreed)

        // A new splash shows the consent dialog again; agreeing lets it fetch from the server
        // before moving on.
        val activity = splash()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        movedOn(activity)
        assertTrue(UserManager.getInstance().isAgreed)
        // Both agreement links are stored from the server's answer.
        assertTrue(MmkvUtil.getString("privacy_agreement").startsWith("http"))
        assertTrue(MmkvUtil.getString("user_agreement").startsWith("http"))
        // The signed-in user from the server is not VIP, and its token is mirrored under
        // access_token.
        val user = UserManager.getInstance().token
        assertEquals(0, user.isVip())
        assertEquals(user.token, SPUtils.getInstance().getString("access_token"))
        assertEquals(splashCheck, startedActivity(activity))
    }

    @Test fun j2_serverDownShowsNetworkErrorAndRetryGoesOnOnceItAnswers() {
        AppServer.start(0); AppServer.stop() // the app's base URL now points at a closed port
        // Consent counts as already given, so the splash goes straight to its requests.
        MmkvUtil.set("is_agreed", true)
        val activity = splash()
        assertTrue(until { latestDialogTexts().contains(netError) }) // after three automatic retries
        // No screen is started while the server is down.
        assertEquals(null, startedActivity(activity))

        AppServer.start(0)
        // The retry succeeds once the server answers again.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_load_again).performClick()
        movedOn(activity)
        settle(3500) // the failed attempts' timers would have run out by now
        // Drains every queued start until startedActivity gives null; exactly one start means the
        // failed attempts started nothing once their timers ran out.
        assertEquals(listOf(splashCheck), generateSequence { startedActivity(activity) }.toList())
    }

    @Test fun offlineStart_retryRefusedWhileOfflineThenGoesOn() {
        AppServer.start(0)
        MmkvUtil.set("is_agreed", true)
        // The current network is saved and then cleared, so the splash starts offline and shows
        // the error dialog right away.
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val online = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = splash()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(latestDialogTexts().contains(netError))
        dialog.findViewById<View>(R.id.tv_load_again).performClick()
        // A retry while offline only shows the error as a toast and keeps the dialog up.
        assertEquals(netError, ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // Restores the saved network before the second retry.
        shadowOf(cm).setActiveNetworkInfo(online)
        settle(1100) // past the button's double-tap guard
        dialog.findViewById<View>(R.id.tv_load_again).performClick()
        // Online, the retry closes the dialog and the splash goes on to the check screen.
        assertFalse(dialog.isShowing)
        movedOn(activity)
        assertEquals(splashCheck, startedActivity(activity))
    }

    @Test fun j3_tabsSwitchBackTwiceLeavesUsageDaysCount() {
        AppServer.start(0)
        val activity = main()
        // The first start counts one day of use.
        assertEquals(1, MmkvUtil.getInt("app_use_day"))
        // Lists the classes of the fragments in the container that are not hidden, so each check
        // sees exactly one shown tab.
        val fragments = { activity.supportFragmentManager.fragments.filter { it.id == R.id.container && !it.isHidden }.map { it.javaClass } }
        assertEquals(listOf(NewHomeFragment::class.java), fragments())
        click(activity.window.decorView, R.id.ll_two)
        assertEquals(listOf(PhoneOptimizeFragment::class.java), fragments())
        click(activity.window.decorView, R.id.ll_three)
        assertEquals(listOf(MineFragment::class.java), fragments())
        click(activity.window.decorView, R.id.ll_one)
        assertEquals(listOf(NewHomeFragment::class.java), fragments())
        // After the round of switches, the home tab's button ends selected.
        assertTrue(activity.findViewById<View>(R.id.ll_one).isSelected)

        // The first back only shows the press-again toast; the second finishes the main screen.
        activity.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // a start on a later day counts one more day; another start the same day does not
        MmkvUtil.set("start_detection_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        // With the last detection two days back, this start counts day 2; the start right after
        // it, on the same day, leaves the count at 2.
        main()
        assertEquals(2, MmkvUtil.getInt("app_use_day"))
        main()
        assertEquals(2, MmkvUtil.getInt("app_use_day"))
    }

    @Test fun j4_homeFiguresBannerAndCardsSendNonVipToVipPage() {
        AppServer.start(0)
        signIn(0)
        val activity = main()
        val home = activity.supportFragmentManager.fragments.first { it is NewHomeFragment }.requireView()
        // A size is digits and dots followed by one unit letter, such as 3.52G.
        val size = Regex("[0-9.]+[BKMGT]")
        for ((id, label) in listOf(R.id.tv_runing_total_size to "运行总内存", R.id.tv_runing_size to "已运行内存",
                R.id.tv_total_size to "内部总内存", R.id.tv_size to "已用总存储")) {
            val text = home.findViewById<android.widget.TextView>(id).text.toString()
            // Each figure must be its label followed directly by a size, with nothing between or
            // after.
            assertTrue(text, text.startsWith(label) && size.matches(text.removePrefix(label)))
        }
        val banner = home.findViewById<ViewGroup>(R.id.banner_new_home_top)
        // The banner's first child holds a RecyclerView whose adapter count is the number of
        // slides.
        val pager = banner.getChildAt(0) as ViewGroup
        val slides = (pager.getChildAt(0) as RecyclerView).adapter!!.itemCount
        assertTrue("slides $slides", slides >= 4)
        // The first banner button that is actually shown is tapped.
        val button = firstShown(banner, R.id.tv_home_banner_button)!!
        button.performClick(); settle(300)
        assertEquals(vipPage, startedActivity(activity))
        // For a non-VIP user each of these five home cards goes to the VIP page.
        for (card in listOf(R.id.cl_deep_clear, R.id.cl_speed, R.id.cl_size_file, R.id.cl_app_manger, R.id.cl_wechat_clean)) {
            click(home, card)
            assertEquals("card $card", vipPage, startedActivity(activity))
        }
    }

    /** The VIP gate on the home tab's phone-clean card: no user and a non-VIP go to the VIP page, a VIP to the feature. */
    @Test fun vipGate_nullUserNonVipAndVip() {
        AppServer.stop() // no server: the user is only the one set here
        val activity = main()
        val home = activity.supportFragmentManager.fragments.first { it is NewHomeFragment }.requireView()
        val card = home.findViewById<View>(R.id.rl_new_home_phone_clean)
        // No user at all is treated like a non-VIP user.
        UserManager.getInstance().token = null
        card.performClick()
        assertEquals(vipPage, startedActivity(activity))
        // The same 1100 ms as the retry button's guard passes before each next tap on the card.
        signIn(0); settle(1100)
        card.performClick()
        assertEquals(vipPage, startedActivity(activity))
        signIn(1); settle(1100)
        card.performClick()
        val next = shadowOf(activity).nextStartedActivity
        // A VIP user goes to PhoneCleanActivity with clean_type 5.
        assertEquals("com.ly.clear.woodpecker.ui.optimize.PhoneCleanActivity", next.component!!.className)
        assertEquals(5, next.getIntExtra("clean_type", 0))
    }

    @Test fun versionComparison_ofTheUpdateCheck() {
        // Version parts compare as numbers: 1.0.10 is newer than 1.0.9, though it sorts lower as
        // text.
        assertTrue(VersionUtils.isNewerVersion("1.0.9", "1.0.10"))
        assertFalse(VersionUtils.isNewerVersion("1.0.10", "1.0.9"))
        // 1.2.0 is not newer than 1.2, yet 1.2.1 is; an equal version is never newer.
        assertFalse(VersionUtils.isNewerVersion("1.2.0", "1.2"))
        assertTrue(VersionUtils.isNewerVersion("1.2", "1.2.1"))
        assertTrue(VersionUtils.isNewerVersion("1.9", "2.0"))
        assertFalse(VersionUtils.isNewerVersion("2.0.0", "2.0.0"))
    }

    @Test fun sizeFormatting() {
        // Below 1024 bytes the size shows whole bytes with B; from 1024 up it shows two decimals
        // in K, M, G or T.
        assertEquals("0B", FileSizeUtils.formatSize(0))
        assertEquals("1023B", FileSizeUtils.formatSize(1023))
        assertEquals("1.00K", FileSizeUtils.formatSize(1024))
        assertEquals("1.50M", FileSizeUtils.formatSize(1536L * 1024))
        assertEquals("2.00G", FileSizeUtils.formatSize(2L shl 30))
        // 2^50 bytes stays in T as 1024.00T, because no unit above T is used.
        assertEquals("1024.00T", FileSizeUtils.formatSize(1L shl 50))
    }

    /**
     * Searches depth-first and returns the first view with the id whose isShown holds, skipping
     * copies inside hidden parents.
     */
    private fun firstShown(view: View, id: Int): View? {
        if (view.id == id && view.isShown) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) firstShown(view.getChildAt(i), id)?.let { return it }
        return null
    }
}
