/*
 * Runs the cleaning screens under Robolectric on real files that Support.file creates in external
 * storage and on apps that installApp registers. Each test checks both the sizes the screens show
 * and which files still exist afterwards. It follows the chain of screens a user would see: open
 * builds the first one with Int extras, follow builds whichever activity the previous one started
 * with that intent, and Support.settle waits out scans, animations and timed hand-offs. Sizes
 * appear in binary units, e.g. 2048 bytes as 2.00K and 11 × 1024 × 1024 bytes as 11.00M.
 */
package com.ly.clear.woodpecker

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cleaner.core.base.common.util.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ly.clear.woodpecker.CleanUi.adapterOf
import com.ly.clear.woodpecker.CleanUi.click
import com.ly.clear.woodpecker.CleanUi.follow
import com.ly.clear.woodpecker.CleanUi.installApp
import com.ly.clear.woodpecker.CleanUi.open
import com.ly.clear.woodpecker.CleanUi.row
import com.ly.clear.woodpecker.CleanUi.started
import com.ly.clear.woodpecker.CleanUi.text
import com.ly.clear.woodpecker.bean.AppListBean
import com.ly.clear.woodpecker.bean.AutoCleanData
import com.ly.clear.woodpecker.bean.CustomItemData
import com.ly.clear.woodpecker.bean.WeixinCleanData
import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import com.ly.clear.woodpecker.fileutils.MusicInfo
import com.ly.clear.woodpecker.fileutils.VideoPhoto
import com.ly.clear.woodpecker.fileutils.formatRubbishSize
import com.ly.clear.woodpecker.ui.MainActivity
import com.ly.clear.woodpecker.ui.home.*
import com.ly.clear.woodpecker.ui.optimize.*
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.io.File
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import server.AppServer

/** The cleaning jobs (J5-J15), run as a user runs them, on real files in external storage. */
@RunWith(RobolectricTestRunner::class)
class CleanJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        UserManager.getInstance().token = null
        // Granted before every test so the screens may read and delete the files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @Test
    fun j5DeepClean() {
        // Two installed apps are set up alongside a 2 KiB APK, an 11 MiB video and a 4 KiB photo;
        // only the APK and the video may be deleted.
        installApp("com.demo.notes", "Notes", 3000)
        installApp("com.demo.maps", "Maps", 5000)
        val apk = Support.file("Download/game.apk", 2048)
        val big = Support.file("Movies/big.mp4", 11 * 1024 * 1024)
        val photo = Support.file("DCIM/keep.jpg", 4096)
        val excessive = open(ExcessiveActivity::class.java)
        Support.settle(3500)
        // After the 3.5 s settle, the first screen must show 2 and hand over to DeepCleanActivity.
        assertEquals("2", text(excessive, R.id.number))
        val deep = follow(excessive) as DeepCleanActivity
        Support.settle(1500)
        // APK files start selected, large files not; the app rows (junk, memory) are deselected by their select-all.
        assertEquals("2.00K", text(deep, R.id.tv_installation_package_number))
        assertEquals("0B", text(deep, R.id.tv_large_file_number))
        click(deep, R.id.im_system_select); click(deep, R.id.im_memory_acceleration_select)
        assertEquals("0B", text(deep, R.id.tv_system_number))
        click(deep, R.id.im_large_file_select)
        // 11 × 1024 × 1024 bytes shows as 11.00M.
        assertEquals("11.00M", text(deep, R.id.tv_large_file_number))
        // The total is the APK plus the video: 11 MiB + 2 KiB ≈ 11.002M, which still rounds to
        // 11.00M.
        assertEquals("已选择11.00M", text(deep, R.id.tv_select_number))
        click(deep, R.id.tv_commit)
        assertTrue(Support.latestDialogTexts().contains("您勾选了2个文件"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(apk.exists()); assertFalse(big.exists()); assertTrue(photo.exists())
        val cleaning = follow(deep)
        // The hand-over carries the raw byte sum formatted by formatRubbishSize, so it is checked
        // against that function's output rather than a literal.
        assertEquals(formatRubbishSize(2048L + 11 * 1024 * 1024), cleaning.intent.getStringExtra("rubbishNumber"))
        Support.settle(4500)
        val done = follow(cleaning)
        assertEquals("CleaningCompleteActivity", done.javaClass.simpleName)
        // The done screen repeats the rounded 11.00M total.
        assertEquals("11.00MB垃圾已清理", text(done, R.id.tv_have_data_title))
    }


    /**
     * Backing out of a running scan and then choosing to continue must start a fresh scan that
     * finds the APK again and deletes nothing.
     */
    @Test
    fun deepCleanBackDuringScanThenContinueScansAgain() {
        val apk = Support.file("Download/game.apk", 2048)
        val io = TestScheduler()
        // Every io-scheduled task now waits in the TestScheduler until triggerActions, so the scan
        // is held mid-run while the back press happens.
        RxJavaPlugins.setIoSchedulerHandler { io }
        try {
            val deep = open(DeepCleanActivity::class.java)
            deep.onBackPressed()
            io.triggerActions() // the scan that the back press cancelled
            // tv_agree on the back-press dialog continues, and the next triggerActions runs the
            // new scan.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
            io.triggerActions()
            Support.settle(200)
            assertEquals(View.VISIBLE, deep.findViewById<View>(R.id.cl_content).visibility)
            assertEquals("2.00K", text(deep, R.id.tv_installation_package_number))
            assertTrue(apk.exists())
        } finally {
            // Restores the real io scheduler for later tests, even when an assertion above fails.
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun j6PhoneSpeedUp() {
        installApp("com.demo.notes", "Notes", 3000)
        val excessive = open(ExcessiveActivity::class.java, "type" to 4)
        Support.settle(3500)
        val speed = follow(excessive)
        assertEquals("PhoneSpeedActivity", speed.javaClass.simpleName)
        assertTrue(Support.texts(speed.findViewById(R.id.rv_app_lise)).contains("Notes"))
        click(speed, R.id.iv_phone_speed)
        val check = follow(speed)
        // Reading with default true means the isSpash extra must be present and false.
        assertFalse(check.intent.getBooleanExtra("isSpash", true))
        Support.settle(3500)
        val done = follow(check)
        assertEquals("一键加速", text(done, R.id.tv_common_title))
        assertEquals("已加速完成", text(done, R.id.tv_have_data_title))
    }

    @Test
    fun j7LargeFiles() {
        val big = Support.file("Movies/big.mp4", 11 * 1024 * 1024)
        val zip = Support.file("Download/old.zip", 12 * 1024 * 1024)
        val small = Support.file("Movies/small.mp4", 4096)
        // The 11 MiB and 12 MiB files must be listed and the 4 KiB one must not.
        val screen = open(LargeFileAndInstallPackageCleanActivity::class.java, "type" to 2)
        Support.settle(1000)
        val list = Support.texts(screen.findViewById(R.id.rv_files))
        assertTrue(list.contains("big.mp4") && list.contains("old.zip") && !list.contains("small.mp4"))
        row(screen, R.id.rv_files, "old.zip").performClick()
        assertEquals("立即清理12.00M", text(screen, R.id.tv_commit))
        click(screen, R.id.tv_commit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(zip.exists()); assertTrue(big.exists()); assertTrue(small.exists())
        val cleaning = follow(screen)
        // The type 2 from the first screen is passed on to the cleaning screen.
        assertEquals(2, cleaning.intent.getIntExtra("type", 0))
        Support.settle(4500)
        val done = follow(cleaning)
        assertEquals("大文件清理", text(done, R.id.tv_common_title))
        // The deep-clean card offers what a deep clean would find on disk: APK and large files.
        assertEquals("已发现${FileSizeUtils.formatSize(11L * 1024 * 1024)}垃圾", text(done, R.id.tv_sum_number))
    }

    @Test
    fun j8AutomaticClean() {
        // A server runs only for this test and is stopped in finally, even when an assertion
        // fails.
        AppServer.start(0)
        try {
            val apk = Support.file("Download/game.apk", 2048)
            val photo = Support.file("DCIM/keep.jpg", 4096)
            val mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
            val main = mainScreen.get()
            Support.settle(1000)
            val auto = open(AutomaticCleanActivity::class.java)
            assertEquals("未设置", text(auto, R.id.tv_auto_clean_time))
            click(auto, R.id.sw_auto_clean)
            val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
            // The positive button accepts the picker's preset time.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            Support.settle(200)
            assertTrue(text(auto, R.id.tv_auto_clean_tip).matches(Regex("将于.+自动清理安装包")))
            // Choosing a time has left MainActivity holding a timer.
            assertTrue(main.timer != null)
            // The chosen moment arrives: the timer (on its own thread) deletes the APK files.
            EventBus.getDefault().post(AutoCleanData(System.currentTimeMillis() / 1000 - 1))
            var opened = emptyList<String>()
            // Polls for up to 50 × 100 ms. Each pass drains the started intents into opened,
            // because reading them consumes them, and the loop stops once the APK is gone and a
            // screen has been opened.
            for (i in 1..50) {
                Support.settle(100); opened = opened + started(main)
                if (!apk.exists() && opened.isNotEmpty()) break
            }
            assertFalse(apk.exists()); assertTrue(photo.exists())
            // Exactly one screen was opened: the automatic-clean screen.
            assertEquals(listOf(AutomaticCleanActivity::class.java.name), opened)
            // A clean still to come: leaving the screen stops its timer.
            EventBus.getDefault().post(AutoCleanData(System.currentTimeMillis() / 1000 + 3600))
            // The timer read after the future-time post is the one left pending.
            val pending = main.timer!!
            mainScreen.destroy()
            // java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
            // so this proves that destroying MainActivity cancelled it.
            assertThrows(IllegalStateException::class.java) { pending.schedule(object : TimerTask() { override fun run() {} }, 1000) }
        } finally {
            AppServer.stop()
        }
    }

    @Test
    fun j9AppManager() {
        installApp("com.demo.notes", "Notes", 3000)
        installApp("com.demo.maps", "Maps", 5000)
        val apps = open(AppListActivity::class.java)
        Support.settle(500)
        val list = Support.texts(apps.findViewById(R.id.recycle))
        // 3000 bytes show as 2.93K (3000 / 1024 ≈ 2.93) and 5000 as 4.88K. These sizes come from
        // the zero-filled files installApp writes.
        assertTrue(list, list.contains("Notes 2.93K") && list.contains("Maps 4.88K"))
        row(apps, R.id.recycle, "Maps").performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        val uninstall = shadowOf(apps).nextStartedActivity
        // A long press and confirmation must start ACTION_DELETE for the Maps package.
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals("package:com.demo.maps", uninstall.dataString)
    }

    @Test
    fun j10WeChatClean() {
        val loading = open(WeixinOptimizeLoadingActivity::class.java)
        Support.settle(2500)
        val cache = follow(loading)
        val total = text(cache, R.id.tv_clean_commit)
        // The regex admits totals from 130.00M to 149.99M.
        assertTrue(total.matches(Regex("立即清理1[34]\\d\\.\\d\\dM")))
        row(cache, R.id.rc_weixin_clean, "垃圾文件").findViewById<View>(R.id.iv_weixin_clean_check).performClick()
        val rest = text(cache, R.id.tv_clean_commit)
        // After that row is unchecked, the total must lie between 30.00M and 49.99M.
        assertTrue(rest.matches(Regex("立即清理[34]\\d\\.\\d\\dM")))
        click(cache, R.id.tv_clean_commit)
        val cleaning = follow(cache)
        // The figure on the button travels unchanged to the cleaning screen and then to the result
        // screen.
        assertEquals(rest.removePrefix("立即清理"), cleaning.intent.getStringExtra("cleanSize"))
        Support.settle(2500)
        val result = shadowOf(cleaning).nextStartedActivity
        assertEquals(2, result.getIntExtra("clean_type", 0))
        assertEquals(rest.removePrefix("立即清理"), result.getStringExtra("cleanSize"))
    }

    @Test
    fun j11ShortVideoClean() {
        val clip = Support.file("Movies/clip.mp4", 3 * 1024 * 1024)
        val other = Support.file("Movies/other.mp4", 1024)
        val photo = Support.file("DCIM/keep.jpg", 1024)
        val loading = open(VideoOptimizeLoadingActivity::class.java)
        Support.settle(2500)
        val videos = follow(loading)
        Support.settle(500)
        assertEquals("短视频专清", text(videos, R.id.tv_title))
        // Only the two .mp4 files are listed, not the photo.
        assertEquals(2, adapterOf(videos, R.id.recycler_view).itemCount)
        row(videos, R.id.recycler_view, "clip.mp4").findViewById<View>(R.id.item_deep_clean_checkbox).performClick()
        click(videos, R.id.tv_clear)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        assertFalse(clip.exists()); assertTrue(other.exists()); assertTrue(photo.exists())
        val cleaning = follow(videos)
        // The 3 × 1024 × 1024 bytes of clip.mp4 show as 3.00M.
        assertEquals("3.00M", text(cleaning, R.id.tv_video_cleansize))
        Support.settle(2500)
        assertEquals(3, shadowOf(cleaning).nextStartedActivity.getIntExtra("clean_type", 0))
    }

    @Test
    fun j12PhotoVideoClean() {
        val a = Support.file("DCIM/a.jpg", 2048)
        val b = Support.file("DCIM/b.jpg", 1024)
        val clip = Support.file("Movies/clip.mp4", 4096)
        val screen = open(ICleanVideoPhotoActivity::class.java, "file_type" to 1)
        Support.settle(500)
        // file_type 1 lists both photos and the video.
        assertEquals(3, adapterOf(screen, R.id.recycler_view).itemCount)
        row(screen, R.id.recycler_view, "clip.mp4").performClick()
        // Tapping a video starts playback with its path instead of selecting it.
        assertEquals(clip.path, shadowOf(screen).nextStartedActivity.getStringExtra("video_url"))
        row(screen, R.id.recycler_view, "a.jpg").performClick()
        // Tapping a photo selects it, and its 2048 bytes show as 2.00K.
        assertEquals("删除2.00K", text(screen, R.id.tv_clear))
        click(screen, R.id.tv_clear)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        assertFalse(a.exists()); assertTrue(b.exists()); assertTrue(clip.exists())
        // The deleted photo's row leaves the list.
        assertEquals(2, adapterOf(screen, R.id.recycler_view).itemCount)
        assertTrue(Support.latestDialogTexts().contains("文件已删除成功"))
    }

    @Test
    fun j13AudioClean() {
        val x = Support.file("Music/x.mp3", 3072)
        val y = Support.file("Music/y.mp3", 1024)
        val screen = open(ICleanAudioFileActivity::class.java)
        Support.settle(500)
        val list = Support.texts(screen.findViewById(R.id.recycler_view))
        assertTrue(list, list.contains("x.mp3") && list.contains("y.mp3"))
        row(screen, R.id.recycler_view, "x.mp3").performClick()
        // 3072 bytes shows as 3.00K.
        assertEquals("删除3.00K", text(screen, R.id.tv_clear))
        click(screen, R.id.tv_clear)
        assertTrue(Support.latestDialogTexts().contains("您勾选了1个文件"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(x.exists()); assertTrue(y.exists())
        assertTrue(Support.latestDialogTexts().contains("文件已删除成功"))
        // After deletion the selection is empty again.
        assertEquals("删除0B", text(screen, R.id.tv_clear))
    }

    @Test
    fun j14TenFileCap() {
        val photos = (1..11).map { Support.file("DCIM/p$it.jpg", 1024) }
        val screen = open(VideoPhotoActivity::class.java, "file_type" to 2)
        Support.settle(500)
        // Eleven taps in a row: the eleventh is refused with a toast and the count stays at 10.
        photos.forEach { row(screen, R.id.recycler_view, it.name).performClick() }
        assertEquals("一次最多删除10个文件", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择10张", text(screen, R.id.tv_select_count))
        // The cap counts the files selected now: freeing one lets the 11th in.
        row(screen, R.id.recycler_view, "p1.jpg").performClick()
        assertEquals("已选择9张", text(screen, R.id.tv_select_count))
        row(screen, R.id.recycler_view, "p11.jpg").performClick()
        click(screen, R.id.tv_clear)
        assertTrue(Support.latestDialogTexts().contains("您勾选了10个文件"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Of p1 to p11, only p1 survives, because it was deselected before the delete; p2 to p11
        // are the ten deleted.
        assertEquals(listOf("p1.jpg"), photos.filter { it.exists() }.map { it.name })
        assertEquals("已选择0张", text(screen, R.id.tv_select_count))
    }

    @Test
    fun j15DustCleanAndWaterEject() {
        // Robolectric's MediaPlayer plays only what it is told about: clean.mp3 as a 60 s sound (its loop outlasts the 30 s clean).
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        val audio = app.getSystemService(AudioManager::class.java)
        // Kept as a controller so the test can later walk it through pause, stop and destroy. Type
        // 6 shows the drainage title.
        val waterScreen = Robolectric.buildActivity(PhoneCleanActivity::class.java, Intent(app, PhoneCleanActivity::class.java).putExtra("clean_type", 6)).setup()
        val water = waterScreen.get()
        assertEquals("手机排水", text(water, R.id.tv_phone_clean_title))
        // Stopped before the 30 s run ends (taps without idling: Robolectric's clock jumps over running animators).
        water.findViewById<View>(R.id.iv_phone_clean_drainage).performClick()
        assertEquals(View.VISIBLE, water.findViewById<View>(R.id.iv_phone_clean_stop).visibility)
        water.findViewById<View>(R.id.iv_phone_clean_stop).performClick()
        Support.settle(500)
        // Stopping brings back the start button, and no result screen is started.
        assertEquals(View.VISIBLE, water.findViewById<View>(R.id.iv_phone_clean_drainage).visibility)
        assertNull(shadowOf(water).nextStartedActivity)
        // Leaving releases the player that every type prepares, though only type 5 plays it.
        val player = PhoneCleanActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }.get(water) as MediaPlayer
        // The full pause, stop and destroy sequence must leave the player in State.END, the state
        // after release.
        waterScreen.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        val dust = open(PhoneCleanActivity::class.java, "clean_type" to 5)
        assertEquals("手机清灰", text(dust, R.id.tv_phone_clean_title))
        click(dust, R.id.iv_phone_clean_speaker)
        val vibrator = shadowOf(dust.getSystemService(Vibrator::class.java))
        // Vibrates 40 ms, then waits 400 ms, with repeat index 0, which the Vibrator API reads as
        // looping from the start.
        assertEquals(listOf(40L, 400L), vibrator.pattern.toList()); assertEquals(0, vibrator.repeat)
        // The music stream is raised to its maximum volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        assertEquals(View.VISIBLE, dust.findViewById<View>(R.id.progressBar_phone_clean).visibility)
        // 31 s outlasts the 30 s run, after which a result screen with clean_type 5 must start.
        Support.settle(31000)
        assertEquals(5, shadowOf(dust).nextStartedActivity.getIntExtra("clean_type", 0))
    }
}

/** Helpers of the cleaning tests: users' taps on real screens. */
internal object CleanUi {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Writes a zero-filled file of size bytes into the app's private apps directory and registers
     * a package whose source dirs point at it. The screens then size the app by that file, e.g.
     * 3000 bytes shown as 2.93K.
     */
    fun installApp(pkg: String, label: String, size: Int) {
        val source = File(app.getDir("apps", 0), "$pkg.apk").apply { writeBytes(ByteArray(size)) }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg; nonLocalizedLabel = label; sourceDir = source.path; publicSourceDir = source.path
            }
        })
    }

    /**
     * Only Int extras are supported, and setup takes the activity through to resumed.
     */
    fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Int>): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply { extras.forEach { putExtra(it.first, it.second) } })
            .setup().get()

    /** Opens the screen that [from] started last, with its intent. */
    fun follow(from: Activity): Activity {
        // nextStartedActivity removes the intent it returns, so each started screen can be
        // followed once. If nothing was started, this fails with the screen's name.
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing started by ${from.javaClass.simpleName}")
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Settles for 100 ms after each click.
        Support.settle(100)
    }

    fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Lists not backed by a BaseQuickAdapter fail here with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    fun adapterOf(activity: Activity, id: Int) =
        activity.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<Any, *>

    /** The row of the list [id] whose item is named [name]. */
    fun row(activity: Activity, id: Int, name: String): View {
        // Matches on the item's name field, or its label for AppListBean, and other item types
        // never match. With no match the index is -1, findViewHolderForAdapterPosition returns
        // null and the !! throws. A match also needs its row laid out to have a view holder.
        val index = adapterOf(activity, id).data.indexOfFirst {
            when (it) {
                is VideoPhoto -> it.name; is MusicInfo -> it.name; is CustomItemData -> it.name
                is AppListBean -> it.label; is WeixinCleanData -> it.name; else -> null
            } == name
        }
        return activity.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(index)!!.itemView
    }

    /**
     * Drains every pending started intent into class names, using an empty string for one without
     * a component. The queue is empty afterwards.
     */
    fun started(activity: Activity): List<String> =
        generateSequence { shadowOf(activity).nextStartedActivity }.map { it.component?.className ?: "" }.toList()
}
