/*
 * Reads this app's version name and display label from the package manager through the application
 * context.
 */
package com.ly.clear.woodpecker.util

import com.ly.clear.woodpecker.app.MyYHApplication

object AppUtils {

    @JvmStatic
    fun getAppVersionName(): String {
        val context = MyYHApplication.CONTEXT
        return try {
            // A missing version name and a failed lookup both give an empty string, never null.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getAppName(): String {
        val context = MyYHApplication.CONTEXT
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}
