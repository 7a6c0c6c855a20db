package com.ly.clear.woodpecker.fileutils

import java.io.File
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The one size formatter: bytes as "512B", "1.50K", "12.34M", "1.20G" or "1.00T".
 */
object FileSizeUtils {

    private val UNITS = arrayOf("B", "K", "M", "G", "T")

    /** The number part and the unit letter of a size, e.g. 1572864 -> ("1.50", "M"). */
    @JvmStatic
    fun split(size: Long): Pair<String, String> {
        if (size < 1024) return Pair(size.coerceAtLeast(0).toString(), "B")
        var value = size.toDouble()
        var index = 0
        while (value >= 1024 && index < UNITS.size - 1) {
            value /= 1024
            index++
        }
        return Pair(DecimalFormat("0.00").format(value), UNITS[index])
    }

    @JvmStatic
    fun formatSize(size: Long): String {
        val (number, unit) = split(size)
        return number + unit
    }

    /** The file's last-modified time in the given pattern. */
    @JvmStatic
    fun formatFileTime(file: File, pattern: String): String =
        SimpleDateFormat(pattern).format(Date(file.lastModified()))
}

fun formatSize(size: Long): String = FileSizeUtils.formatSize(size)

/** The number part of [formatSize]. */
fun sizeNumber(size: Long): String = FileSizeUtils.split(size).first

/** The unit part of [formatSize], as "B", "KB", "MB", "GB" or "TB". */
fun sizeUnit(size: Long): String = FileSizeUtils.split(size).second.let { if (it == "B") it else it + "B" }

/** The size in MB without a unit, e.g. 13107200 -> "12.50". */
fun formatRubbishSize(size: Long): String = DecimalFormat("0.00").format(size / 1024.0 / 1024.0)
