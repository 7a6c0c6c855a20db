package app.core.base.common.memory

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.ly.clear.woodpecker.fileutils.FileSizeUtils

/** Memory and storage figures of the device. */
object AppGroup {

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }

    /** Total RAM in bytes. */
    fun totalMemory(context: Context): Long = memoryInfo(context).totalMem

    fun runningTotal(context: Context): Long = totalMemory(context)

    /** RAM in use in bytes. */
    fun runningUsed(context: Context): Long = memoryInfo(context).let { it.totalMem - it.availMem }

    fun getMemorySize(context: Context): Long = totalMemory(context)

    /** Size of the internal storage in bytes. */
    fun totalStorage(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    /** Free internal storage in bytes. */
    fun freeStorage(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    fun getTotalStorage(): Long = totalStorage()

    fun getAvailableStorage(): Long = freeStorage()

    fun formatSize(size: Long): String = FileSizeUtils.formatSize(size)
}
