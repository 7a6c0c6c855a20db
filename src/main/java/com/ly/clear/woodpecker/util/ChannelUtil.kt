package com.ly.clear.woodpecker.util

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    /** The distribution channel from the manifest's UMENG_CHANNEL meta-data; "" when none is set. */
    @JvmStatic
    fun getChannel(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
