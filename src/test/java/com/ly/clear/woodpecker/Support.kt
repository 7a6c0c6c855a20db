package com.ly.clear.woodpecker

import android.app.Activity
import android.os.Environment
import android.os.Looper
import cleaner.core.base.common.util.UserManager
import com.google.gson.Gson
import com.ly.clear.woodpecker.bean.TokenBean
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** What the tests share: the looper, the current user and files in Robolectric's external storage. */
object Support {

    /** Runs the main looper for [millis] of its clock, giving the app's calls to the server stand-in real time too. */
    fun settle(millis: Long = 3000) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Makes the app's current user the one the server would send, with the given VIP flag. */
    fun signIn(isVip: Int, token: String = "test-token") {
        UserManager.getInstance().token =
            Gson().fromJson("""{"token":"$token","isVip":$isVip,"phone":"13800138000","id":"1"}""", TokenBean::class.java)
    }

    /** A file of [size] bytes at [path] under external storage (a real folder under Robolectric). */
    fun file(path: String, size: Int = 1024): File =
        File(Environment.getExternalStorageDirectory(), path).apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(size) { it.toByte() })
        }

    fun startedActivity(activity: Activity): String? =
        shadowOf(activity).nextStartedActivity?.component?.className

    fun latestDialogTexts(): String =
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: ""

    fun texts(view: android.view.View): String = when (view) {
        is android.widget.TextView -> view.text.toString()
        is android.view.ViewGroup -> (0 until view.childCount).joinToString(" ") { texts(view.getChildAt(it)) }
        else -> ""
    }
}
