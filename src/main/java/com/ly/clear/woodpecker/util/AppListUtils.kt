package com.ly.clear.woodpecker.util

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.ly.clear.woodpecker.bean.CustomItemData

object AppListUtils {

    /** The "read the app list" permission some ROMs add; where the ROM lacks it, the list is open. */
    private const val GET_INSTALLED_APPS = "com.android.permission.GET_INSTALLED_APPS"

    /** Installed apps that are not system apps, this app or the carrier's helper app. */
    private fun getUserApps(context: Context): List<PackageInfo> =
        context.packageManager.getInstalledPackages(0).filter {
            val info = it.applicationInfo
            info != null && info.flags and ApplicationInfo.FLAG_SYSTEM == 0 &&
                    it.packageName != context.packageName && it.packageName != "com.cmic.mmnes"
        }

    fun getAppListSize(context: Context): Int = getUserApps(context).size

    /**
     * Up to count user apps in random order, selected, as deep-clean rows of type 0 (an app: no
     * file is deleted for it) with a simulated size of 1 to 30 MB.
     */
    fun getRandomApp(context: Context, count: Int): List<CustomItemData> {
        val pm = context.packageManager
        return getUserApps(context).shuffled().take(count).map {
            val info = it.applicationInfo
            val size = (1..30).random() * 1024L * 1024 + (0..1023).random() * 1024L
            CustomItemData(info.loadLabel(pm).toString(), info.sourceDir ?: it.packageName, size, true, info.loadIcon(pm), 0)
        }
    }

    /** The icon of the APK file at path, or null when it can't be read. */
    fun getApkIcon(context: Context, path: String): Drawable? {
        val pm = context.packageManager
        return try {
            val info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)?.applicationInfo
                ?: return null
            // An archive that is not installed has no source location of its own.
            info.sourceDir = path
            info.publicSourceDir = path
            info.loadIcon(pm)
        } catch (e: Exception) {
            null
        } catch (oom: OutOfMemoryError) {
            null
        }
    }

    /** Whether this app may read the list of installed apps. */
    fun isOpenGetAppListPermission(activity: Activity): Boolean =
        try {
            activity.packageManager.getPermissionInfo(GET_INSTALLED_APPS, 0)
            ContextCompat.checkSelfPermission(activity, GET_INSTALLED_APPS) == PackageManager.PERMISSION_GRANTED
        } catch (e: PackageManager.NameNotFoundException) {
            true
        }
}
