package com.ly.clear.woodpecker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import server.AppServer
import java.io.File
import java.time.Duration

/**
 * The start: the host's harness, not a test (it asserts nothing; `mvn test -Dtest=StartApp`).
 * Starts the server stand-in, launches the manifest's launcher activity through the real Application,
 * answers the consent dialog as a user would, follows the app to its main screen and its three tabs,
 * prints the texts of each screen and saves each as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val out = File("target/screens").apply { mkdirs() }
    private var shot = 0

    @Test
    fun start() {
        println("server stand-in at " + AppServer.start(0))
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).first().activityInfo.name
        var activity = open(Class.forName(launcher), main)
        var dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            save("consent dialog", dialog.window!!.decorView)
            dialog.findViewById<View>(R.id.tv_agree).performClick()
            settle()
            allowPermissions(activity)
        }
        for (step in 0 until 8) {
            if (activity.javaClass.simpleName == "MainActivity") break
            var next = started(activity)
            if (next == null) {
                // What a user taps to go on: the splash check's button, or leaving the VIP page.
                when (activity.javaClass.simpleName) {
                    "SplashCheckActivity" -> activity.findViewById<View>(R.id.iv_start_optimization).performClick()
                    else -> activity.onBackPressed()
                }
                settle()
                val shown = ShadowDialog.getLatestDialog()
                if (shown != null && shown.isShowing && shown !== dialog) {
                    dialog = shown
                    save(activity.javaClass.simpleName + " dialog", shown.window!!.decorView)
                    shown.findViewById<View>(R.id.iv_close)?.performClick() ?: shown.dismiss()
                    settle()
                }
                next = started(activity) ?: break
            }
            activity = open(Class.forName(next.component!!.className), next)
            allowPermissions(activity)
        }
        for ((name, tab) in listOf("clean" to R.id.ll_one, "optimize" to R.id.ll_two, "mine" to R.id.ll_three)) {
            activity.findViewById<View>(tab)?.performClick() ?: break
            settle()
            save("MainActivity $name tab", activity.window.decorView)
        }
        AppServer.stop()
    }

    private fun started(activity: Activity): Intent? =
        shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity

    private fun open(cls: Class<*>, intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
        settle()
        save(cls.simpleName, activity.window.decorView)
        return activity
    }

    /** Answers the system's permission request as a user who taps "allow". */
    private fun allowPermissions(activity: Activity) {
        val asked = shadowOf(activity).lastRequestedPermission ?: return
        shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        settle()
    }

    /** Lets the main looper and the app's background calls to the server stand-in run for a while. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
            Thread.sleep(50)
        }
    }

    private fun save(title: String, view: View) {
        val texts = mutableListOf<String>()
        collect(view, texts)
        println("== $title: " + texts.joinToString(" | "))
        val w = view.width.coerceAtLeast(1)
        val h = view.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(out, "%02d-%s.png".format(++shot, title.replace(' ', '-')))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved $file")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().replace('\n', ' ')
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
