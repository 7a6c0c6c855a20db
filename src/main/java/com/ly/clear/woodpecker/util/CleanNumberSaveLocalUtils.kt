package com.ly.clear.woodpecker.util

/**
 * Keeps the sizes (bytes) freed by the last clean: speed-up (apps), storage (APK and other
 * files) and optimisation (memory).
 */
object CleanNumberSaveLocalUtils {

    fun saveLocalInfo(speedNumber: Long, sdCardNumber: Long, optimizeNumber: Long) {
        MmkvUtil.set("clean_speed_number", speedNumber)
        MmkvUtil.set("clean_sdcard_number", sdCardNumber)
        MmkvUtil.set("clean_optimize_number", optimizeNumber)
    }
}
