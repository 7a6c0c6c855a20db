/*
 * Robolectric tests of how the cleaner screens count a selection and what a clean deletes, run
 * against real files created through Support.file. Each test opens a screen, lets the looper run
 * with Support.settle so the scan can finish, and then drives it through CleanUi helpers that tap
 * views, find list rows by file name and read texts. The checks compare the shown size totals and
 * select-all icons with the byte sizes of the files made in the test, and then check on disk which
 * files still exist.
 */
package com.ly.clear.woodpecker

import android.Manifest
import android.view.View
import android.widget.ImageView
import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.CleanUi.click
import com.ly.clear.woodpecker.CleanUi.follow
import com.ly.clear.woodpecker.CleanUi.open
import com.ly.clear.woodpecker.CleanUi.row
import com.ly.clear.woodpecker.CleanUi.text
import com.ly.clear.woodpecker.ui.home.DeepCleanActivity
import com.ly.clear.woodpecker.ui.home.ICleanAudioFileActivity
import com.ly.clear.woodpecker.ui.home.LargeFileAndInstallPackageCleanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rules the cleaners rest on: selection and select-all counts, and what a clean deletes and keeps. */
@RunWith(RobolectricTestRunner::class)
class CleanRulesTest {

    @Before
    fun reset() {
        // Every test starts with no signed-in user, so a user from an earlier test cannot change
        // what the screens do.
        UserManager.getInstance().token = null
        // Storage read and write are granted before any screen opens, so the scans start without
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Gives the resource id the ImageView's drawable was built from, so icon states are compared
     * as ids rather than bitmaps.
     */
    private fun icon(activity: android.app.Activity, id: Int) =
        shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId

    @Test
    fun selectionAndSelectAllCounts() {
        // The three files come to 1024 + 2048 + 3072 = 6144 bytes, which the delete button shows
        // as 6.00K once all are selected.
        val songs = listOf(Support.file("Music/a.mp3", 1024), Support.file("Music/b.mp3", 2048), Support.file("Music/c.mp3", 3072))
        val audio = open(ICleanAudioFileActivity::class.java)
        Support.settle(500)
        // Nothing starts selected in the audio cleaner, so the button reads 0B.
        assertEquals("删除0B", text(audio, R.id.tv_clear))
        // Tapping delete with an empty selection deletes nothing and only shows a toast.
        click(audio, R.id.tv_clear)
        assertEquals("请先选择文件哦", ShadowToast.getTextOfLatestToast())
        click(audio, R.id.ll_select)
        assertEquals("删除6.00K", text(audio, R.id.tv_clear))
        assertEquals(R.drawable.yh_ic_select, icon(audio, R.id.im_all_select))
        // Unselecting b.mp3 leaves 6144 - 2048 = 4096 bytes, shown as 4.00K, and the select-all
        // icon turns to not-selected.
        row(audio, R.id.recycler_view, "b.mp3").performClick()
        assertEquals("删除4.00K", text(audio, R.id.tv_clear))
        assertEquals(R.drawable.yh_ic_pop_notselect, icon(audio, R.id.im_all_select))
        // Selecting the last unselected row again brings the select-all icon back without touching
        // ll_select.
        row(audio, R.id.recycler_view, "b.mp3").performClick()
        assertEquals(R.drawable.yh_ic_select, icon(audio, R.id.im_all_select))
        // A second tap on select-all clears every row, back to 0B.
        click(audio, R.id.ll_select)
        assertEquals("删除0B", text(audio, R.id.tv_clear))
        // Selecting and unselecting never deletes a file.
        assertTrue(songs.all { it.exists() })

        // Deep clean: APK files start selected; one row and the section's select-all move the figures.
        Support.file("Download/a.apk", 1024); Support.file("Download/b.apk", 2048)
        val deep = open(DeepCleanActivity::class.java)
        Support.settle(1000)
        // The header is tapped only when the package list is hidden, so the steps below see the
        // list whether it starts open or closed.
        if (deep.findViewById<View>(R.id.rc_installation_package).visibility != View.VISIBLE) click(deep, R.id.cl_installation_package)
        // The APK files start selected: 1024 + 2048 = 3072 bytes, shown as 3.00K.
        assertEquals("3.00K", text(deep, R.id.tv_installation_package_number))
        assertEquals(R.mipmap.ic_section_all_select, icon(deep, R.id.im_installation_package_select))
        // Unselecting b.apk leaves only a.apk, 1.00K, in both the section figure and the screen
        // total.
        row(deep, R.id.rc_installation_package, "b.apk").performClick()
        assertEquals("1.00K", text(deep, R.id.tv_installation_package_number))
        assertEquals("已选择1.00K", text(deep, R.id.tv_select_number))
        assertEquals(R.mipmap.ic_section_not_all_select, icon(deep, R.id.im_installation_package_select))
        // Tapping the section select-all while only part is selected selects all again (3.00K); a
        // second tap clears the section to 0B.
        click(deep, R.id.im_installation_package_select)
        assertEquals("3.00K", text(deep, R.id.tv_installation_package_number))
        click(deep, R.id.im_installation_package_select)
        assertEquals("0B", text(deep, R.id.tv_installation_package_number))
        assertEquals(R.mipmap.ic_section_not_all_select, icon(deep, R.id.im_installation_package_select))
    }

    @Test
    fun cleanDeletesOnlyTheConfirmedSelection() {
        val a = Support.file("Download/a.apk", 1024)
        val b = Support.file("Download/b.apk", 2048)
        val big = Support.file("Movies/big.mp4", 11 * 1024 * 1024)
        // Leaving the deep clean through its dialog deletes nothing.
        val deep = open(DeepCleanActivity::class.java)
        Support.settle(1000)
        // Leaving by back shows a dialog with the uncleaned total, 3.00K, the two APK files only.
        deep.onBackPressed()
        assertTrue(Support.latestDialogTexts().contains("3.00K垃圾未清理"))
        // Cancel in that dialog closes the screen without cleaning, so all three files remain.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(deep.isFinishing)
        assertTrue(a.exists() && b.exists() && big.exists())

        // Install packages: only APK files are listed; a cancelled confirm keeps all, a confirmed one the unselected.
        val pkgs = open(LargeFileAndInstallPackageCleanActivity::class.java, "type" to 3)
        Support.settle(1000)
        assertEquals("安装包清理", text(pkgs, R.id.tv_title))
        // Only the two APK files are listed; big.mp4 in Movies is left out.
        assertEquals(listOf("a.apk", "b.apk"), CleanUi.adapterOf(pkgs, R.id.rv_files).data.map { (it as com.ly.clear.woodpecker.bean.CustomItemData).name }.sorted())
        // Unselecting b.apk leaves a.apk, 1.00K, on the commit button, and the confirm dialog
        // counts one file.
        row(pkgs, R.id.rv_files, "b.apk").performClick()
        assertEquals("立即清理1.00K", text(pkgs, R.id.tv_commit))
        click(pkgs, R.id.tv_commit)
        assertTrue(Support.latestDialogTexts().contains("您勾选了1个文件"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(a.exists() && b.exists())
        // A cancelled confirm opens no next screen.
        assertNull(shadowOf(pkgs).nextStartedActivity)
        // Over a second of looper time passes before commit is tapped again.
        Support.settle(1100)
        click(pkgs, R.id.tv_commit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // The confirmed clean deletes only the selected a.apk; the unselected b.apk and the
        // unlisted big.mp4 stay.
        assertFalse(a.exists()); assertTrue(b.exists()); assertTrue(big.exists())
        // follow gives the screen opened after the clean; after 3.5 s it shows its label, then
        // hands on to a screen titled like the cleaner.
        val cleaning = follow(pkgs)
        Support.settle(3500)
        assertEquals("安装包被清理", text(cleaning, R.id.tv_type_name))
        Support.settle(1000)
        assertEquals("安装包清理", text(follow(cleaning), R.id.tv_common_title))
    }
}
