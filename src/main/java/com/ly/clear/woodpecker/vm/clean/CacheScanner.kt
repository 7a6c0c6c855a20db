/*
 * Walks each package folder under external Android/data in name order. An AppGroup is built from
 * each package's cache files, and each non-empty group is reported as soon as it is complete. The
 * finish callback runs in a finally block.
 */
package com.ly.clear.woodpecker.vm.clean

import android.os.Environment
import cleaner.core.base.common.model.app.AppGroup
import cleaner.core.base.common.model.app.FileItem
import java.io.File

/**
 * Cache scan: every app's cache folder on external storage (Android/data/<package>/cache), one
 * group per package holding its cache files.
 */
class CacheScanner {

    fun scan(callback: ScanCallback) {
        val groups = mutableListOf<AppGroup>()
        try {
            val dataDir = File(Environment.getExternalStorageDirectory(), "Android/data")
            // listFiles returns null when the folder cannot be read; then no group is built and
            // only an empty result is reported.
            dataDir.listFiles()?.sortedBy { it.name }?.forEach { appDir ->
                val cacheDir = File(appDir, "cache")
                if (!cacheDir.isDirectory) return@forEach
                val group = AppGroup(appDir.name, appDir.name, null)
                cacheDir.walkTopDown().filter { it.isFile }.forEach {
                    val item = FileItem()
                    item.packageName = appDir.name
                    item.name = it.name
                    item.path = it.path
                    item.type = "cache"
                    // Each file's length in bytes is passed along with its item.
                    group.addItem(item, it.length())
                }
                if (group.size() > 0) {
                    groups.add(group)
                    callback.onItemFound(group)
                }
            }
        } finally {
            // Runs even when the walk throws, so the callback gets the groups gathered so far; the
            // exception still reaches the caller.
            callback.onScanFinished(ScanResult(groups))
        }
    }
}
