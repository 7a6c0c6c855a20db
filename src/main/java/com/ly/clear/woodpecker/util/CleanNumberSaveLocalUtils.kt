package com.ly.clear.woodpecker.util

/**
 * The sizes (bytes) freed by the last clean, kept for the result screens: speed-up (apps),
 * storage (APK and other files) and optimisation (memory).
 */
object CleanNumberSaveLocalUtils {

    fun saveLocalInfo(speedNumber: Long, sdCardNumber: Long, optimizeNumber: Long) {
        MmkvUtil.set("clean_speed_number", speedNumber)
        MmkvUtil.set("clean_sdcard_number", sdCardNumber)
        MmkvUtil.set("clean_optimize_number", optimizeNumber)
    }

    fun getSpeedNumber(): Long = MmkvUtil.getLong("clean_speed_number")

    fun getSdCardNumber(): Long = MmkvUtil.getLong("clean_sdcard_number")

    fun getOptimizeNumber(): Long = MmkvUtil.getLong("clean_optimize_number")
}
