/*
 * Robolectric tests of the optimize tab, the one-key and Wi-Fi optimize screens and the result
 * screen they hand over to. Tests that talk to the server start AppServer and set a non-VIP or VIP
 * user with signIn(0) or signIn(1), so the same row can be checked both behind the VIP gate and
 * past it. Every activity is built through open, which records its controller so that stop can
 * destroy it after the test. Lists are read and tapped by scrolling each adapter position into
 * view, because a RecyclerView only has child views for the rows it has laid out. Scans on worker
 * threads are awaited with until, which keeps letting the looper run while it checks.
 */
package com.ly.clear.woodpecker

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.Support.file
import com.ly.clear.woodpecker.Support.settle
import com.ly.clear.woodpecker.Support.signIn
import com.ly.clear.woodpecker.Support.startedActivity
import com.ly.clear.woodpecker.ui.MainActivity
import com.ly.clear.woodpecker.ui.optimize.OnekeyOptimizeActivity
import com.ly.clear.woodpecker.ui.optimize.PhoneCleanResultActivity
import com.ly.clear.woodpecker.ui.optimize.WifiOptimizeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.AppServer

/** J16-J19: the optimize tab, one-key optimize, Wi-Fi optimize and the result screen. */
@RunWith(RobolectricTestRunner::class)
class OptimizeTest {
    /**
     * Prefix for the expected class names of started screens, compared with the names
     * Support.startedActivity returns.
     */
    private val pkg = "com.ly.clear.woodpecker.ui."

    /**
     * Each test starts with no signed-in user.
     */
    @Before fun reset() { UserManager.getInstance().token = null }
    /**
     * Controllers of every activity the test built, in build order, so stop can tear down each one
     * that is still alive.
     */
    private val opened = mutableListOf<ActivityController<*>>()
    /** Destroys what the test opened, so no screen stays subscribed to EventBus for the next tests. */
    @After fun stop() { AppServer.stop(); opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() } }

    /**
     * The controller is recorded before setup, then the created, started and resumed activity is
     * returned.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent).also { opened += it }.setup().get()

    /** Taps the arrow of the list row titled [title], scrolling it into view first. */
    private fun tapRow(list: RecyclerView, title: String) {
        // Walks the adapter positions in order and scrolls to each, since the row for a title may
        // not be laid out yet.
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i); settle(200)
            // Only the currently attached children are searched; if none carries the title, the
            // loop goes on to the next position.
            val row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.phone_optimize_title).text == title } ?: continue
            row.findViewById<View>(R.id.phone_iv_right).performClick(); settle(300)
            return
        }
        // Reached only when no position in the adapter showed a row with that title.
        throw AssertionError("no row $title")
    }

    /**
     * Reads the title of every adapter position in order, scrolling to each so its view holder
     * exists; a position that still has no holder fails the !!.
     */
    private fun titles(list: RecyclerView): List<String> = (0 until list.adapter!!.itemCount).map { i ->
        list.scrollToPosition(i); settle(100)
        list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.phone_optimize_title).text.toString()
    }

    /** Runs the looper until [done] holds (scans run on worker threads), up to a limit. */
    private fun until(done: () -> Boolean): Boolean { repeat(300) { if (done()) return true; settle(100) }; return done() }

    /**
     * Takes and removes the next started intent; the !! fails the test when the activity started
     * nothing.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity!!

    @Test fun j16_optimizeTabListsFeaturesAndOpensThem() {
        AppServer.start(0)
        signIn(0)
        val activity = open(MainActivity::class.java)
        settle(1000)
        // ll_two switches the main screen to the optimize tab.
        activity.findViewById<View>(R.id.ll_two).performClick(); settle(500)
        val list = activity.findViewById<RecyclerView>(R.id.rv_phone_optimize)
        // The eight rows must appear in exactly this order.
        assertEquals(listOf("一键优化", "微信专清", "短视频专清", "WiFi优化", "手机清灰", "手机排水", "音频专清", "视频、图片专清"), titles(list))
        // For a non-VIP user, Wi-Fi optimize opens directly while one-key optimize goes to the VIP
        // page.
        tapRow(list, "WiFi优化")
        assertEquals(pkg + "optimize.WifiOptimizeActivity", startedActivity(activity))
        tapRow(list, "一键优化")
        assertEquals(pkg + "vip.VipOpenConfirmActivity", startedActivity(activity))
        // After signIn(1) a gated row opens its feature; the water row opens PhoneCleanActivity
        // with clean_type 6.
        signIn(1)
        tapRow(list, "手机排水")
        val water = next(activity)
        assertEquals(pkg + "optimize.PhoneCleanActivity", water.component!!.className)
        assertEquals(6, water.getIntExtra("clean_type", 0))
    }

    @Test fun j17_oneKeyOptimizeRemovesApkLogTmpAtTopThenResult() {
        // These files are made at the top of the storage root, the ones the optimize is expected
        // to delete.
        val targets = listOf("old.apk", "run.log", "cache.tmp").map { file(it) }
        // A text file and an APK inside Download must survive, so only top-level apk, log and tmp
        // files are removed.
        val kept = listOf(file("notes.txt"), file("Download/deep.apk"))
        val activity = open(OnekeyOptimizeActivity::class.java)
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        // Waits for the path label to reach its detection-done text before checking files on disk.
        assertTrue(until { text(R.id.tv_clear_path) == "检测完成，自动帮您清理……" })
        targets.forEach { assertFalse(it.name, it.exists()) }
        kept.forEach { assertTrue(it.name, it.exists()) }
        // The name label must then reach its Wi-Fi channel step before the screen hands over, with
        // clean_type 1.
        assertTrue(until { text(R.id.tv_clear_name) == "WIFI信道优化" })
        assertGoesToResult(activity, 1)
    }

    @Test fun j18_wifiOptimizeScansThenResult() {
        // A 1 MiB file (1 shl 20 bytes) gives the scan something to find.
        file("Movies/big.mp4", 1 shl 20)
        val activity = open(WifiOptimizeActivity::class.java)
        assertGoesToResult(activity, 4)
    }

    /** The screen hands over to the result screen with [cleanType] and closes. */
    private fun assertGoesToResult(activity: android.app.Activity, cleanType: Int) {
        // The wait's result is ignored; when nothing starts, next fails on its !!.
        until { shadowOf(activity).peekNextStartedActivity() != null }
        val result = next(activity)
        assertEquals(PhoneCleanResultActivity::class.java.name, result.component!!.className)
        assertEquals(cleanType, result.getIntExtra("clean_type", 0))
        // Handing over also finishes the optimize screen, so back does not return to it.
        assertTrue(activity.isFinishing)
    }

    @Test fun j19_resultScreenShowsOutcomeAndSuggestionsOpenFeatures() {
        // clean_type 2 with a cleanSize extra gives a message naming WeChat and that size.
        val wechat = Intent().putExtra("clean_type", 2).putExtra("cleanSize", "12.00M")
        val done = open(PhoneCleanResultActivity::class.java, wechat)
        assertEquals("本次清理微信12.00M", done.findViewById<TextView>(R.id.tv_phone_clean_result_message).text.toString())

        signIn(0)
        val intent = Intent().putExtra("clean_type", 4)
        val activity = open(PhoneCleanResultActivity::class.java, intent)
        settle(500)
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        assertEquals("WiFi优化", text(R.id.tv_phone_clean_result_title))
        assertEquals("检测完成，推荐将路由器信道设置为", text(R.id.tv_phone_clean_result_message))
        // For clean_type 4 the tip holds the channel the message recommends.
        assertEquals("165", text(R.id.tv_phone_clean_result_tip))
        val list = activity.findViewById<RecyclerView>(R.id.rv_phone_clean_result)
        // The result screen suggests two features, in this order.
        assertEquals(listOf("手机清灰", "一键优化"), titles(list))
        tapRow(list, "一键优化")
        assertEquals(pkg + "vip.VipOpenConfirmActivity", startedActivity(activity))
        // Being sent to the VIP page keeps the result screen open; opening the feature for a VIP
        // finishes it.
        assertFalse(activity.isFinishing)
        signIn(1)
        tapRow(list, "手机清灰")
        val dust = next(activity)
        assertEquals(pkg + "optimize.PhoneCleanActivity", dust.component!!.className)
        // The dust-clean suggestion opens PhoneCleanActivity with clean_type 5.
        assertEquals(5, dust.getIntExtra("clean_type", 0))
        assertTrue(activity.isFinishing)
    }
}
