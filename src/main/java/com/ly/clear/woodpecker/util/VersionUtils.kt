package com.ly.clear.woodpecker.util

object VersionUtils {

    /**
     * True when [newVersion] is later than [localVersion], compared part by part as numbers
     * ("1.0.10" is later than "1.0.9"; a missing part counts as 0).
     */
    @JvmStatic
    fun isNewerVersion(localVersion: String?, newVersion: String?): Boolean {
        val local = localVersion.orEmpty().trim().split(".")
        val remote = newVersion.orEmpty().trim().split(".")
        for (i in 0 until maxOf(local.size, remote.size)) {
            val l = local.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            val r = remote.getOrNull(i)?.filter { it.isDigit() }?.toIntOrNull() ?: 0
            if (r != l) return r > l
        }
        return false
    }
}
