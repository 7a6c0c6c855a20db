package app.core.base.common.memory

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs

/** Memory and storage figures of the device. */
object DeviceInfo {

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }

    /** Total RAM in bytes. */
    fun totalMemory(context: Context): Long = memoryInfo(context).totalMem

    /** RAM in use in bytes. */
    fun runningUsed(context: Context): Long = memoryInfo(context).let { it.totalMem - it.availMem }

    /** Size of the internal storage in bytes. */
    fun totalStorage(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    /** Free internal storage in bytes. */
    fun freeStorage(): Long = StatFs(Environment.getDataDirectory().path).availableBytes
}
