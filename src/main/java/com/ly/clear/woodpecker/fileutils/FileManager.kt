package com.ly.clear.woodpecker.fileutils

import android.content.Context
import android.os.Environment
import cleaner.core.base.common.model.app.AppGroup
import cleaner.core.base.common.model.app.FileItem
import com.ly.clear.woodpecker.bean.CustomItemData
import com.ly.clear.woodpecker.util.AppListUtils
import com.ly.clear.woodpecker.vm.clean.ScanCallback
import com.ly.clear.woodpecker.vm.clean.ScanResult
import java.io.File

/**
 * Walks external storage and lists photos, videos, music, APK files and large files; deletes
 * files. Every list is read afresh from the disk on each call.
 */
class FileManager(context: Context? = null) {

    private val context: Context? = context?.applicationContext

    companion object {
        /** File kinds, as the deep-clean items use them. */
        const val TYPE_APK = 1
        const val TYPE_IMAGE = 2
        const val TYPE_VIDEO = 3
        const val TYPE_PDF = 4
        const val TYPE_ZIP = 5

        /** Files from this size on count as large files. */
        const val LARGE_FILE_SIZE = 10L * 1024 * 1024

        private val IMAGE = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")
        private val VIDEO = setOf("mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv", "webm", "m4v", "ts")
        private val AUDIO = setOf("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma", "mid")
        private val ZIP = setOf("zip", "rar", "7z", "tar", "gz")

        @Volatile
        private var instance: FileManager? = null

        @JvmStatic
        fun getInstance(context: Context): FileManager =
            instance ?: synchronized(this) {
                instance ?: FileManager(context).also { instance = it }
            }

        /** The kind of a file by its extension: one of the TYPE_ values, or 0. */
        private fun fileType(file: File): Int {
            val ext = file.extension.lowercase()
            return when {
                ext == "apk" -> TYPE_APK
                ext in IMAGE -> TYPE_IMAGE
                ext in VIDEO -> TYPE_VIDEO
                ext == "pdf" -> TYPE_PDF
                ext in ZIP -> TYPE_ZIP
                else -> 0
            }
        }
    }

    /** Every visible file under external storage; hidden files and folders are skipped. */
    private fun files(): List<File> {
        val root = Environment.getExternalStorageDirectory() ?: return emptyList()
        return root.walkTopDown()
            .onEnter { it == root || !it.isHidden }
            .filter { it.isFile && !it.isHidden }
            .toList()
    }

    private fun mediaFiles(extensions: Set<String>): List<File> =
        files().filter { it.extension.lowercase() in extensions }

    /** Videos, as VideoPhoto type 2. */
    val videoList: MutableList<VideoPhoto>
        get() = mediaFiles(VIDEO).map { VideoPhoto(it.path, it.name, it.length(), 2) }.toMutableList()

    /** Photos, as VideoPhoto type 1. */
    val photoList: MutableList<VideoPhoto>
        get() = mediaFiles(IMAGE).map { VideoPhoto(it.path, it.name, it.length(), 1) }.toMutableList()

    fun getMusics(): MutableList<MusicInfo> =
        mediaFiles(AUDIO).map { MusicInfo(it.path, it.name, it.length()) }.toMutableList()

    /** The files of one kind (TYPE_APK ...); APK files carry their icon when it can be read. */
    fun getFilesByType(type: Int): MutableList<FileInfo> =
        files().filter { fileType(it) == type }.map {
            val icon = if (type == TYPE_APK && context != null) AppListUtils.getApkIcon(context, it.path) else null
            FileInfo(it.name, it.path, it.length(), icon)
        }.toMutableList()

    private fun largeFiles(): List<File> =
        files().filter { it.length() >= LARGE_FILE_SIZE && fileType(it) != 0 }

    /** APK, image, video, pdf and archive files of at least LARGE_FILE_SIZE, not selected. */
    val largeFile: MutableList<CustomItemData>
        get() = largeFiles().map {
            CustomItemData(it.name, it.path, it.length(), false, null, fileType(it))
        }.toMutableList()

    /** Large-file scan for the optimize screen: one group per large file, then the whole result. */
    fun scan(callback: ScanCallback) {
        val groups = mutableListOf<AppGroup>()
        try {
            largeFiles().forEach {
                val group = AppGroup(it.path, it.name, null)
                val item = FileItem()
                item.packageName = it.path
                item.name = it.name
                item.path = it.path
                item.type = fileType(it).toString()
                group.addItem(item, it.length())
                groups.add(group)
                callback.onItemFound(group)
            }
        } finally {
            callback.onScanFinished(ScanResult(groups))
        }
    }

    /** Deletes a file or a whole folder; true when nothing is left at the path. */
    fun deletePath(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        if (file.exists()) file.deleteRecursively()
        return !file.exists()
    }
}
