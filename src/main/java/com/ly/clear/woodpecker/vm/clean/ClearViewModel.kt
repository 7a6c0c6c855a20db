/*
 * Runs a cache scan and a large-file scan in parallel on the AsyncTask thread pool, while a third
 * task waits for both to finish before publishing their results. During scanning, each found group
 * is posted to foundGroupLiveData and its size is added to totalSize under the model's lock. The
 * formatted running total is then posted to sizeTextLiveData. startScan resets the total and the
 * result list before queuing the three tasks.
 */
package com.ly.clear.woodpecker.vm.clean

import android.os.AsyncTask
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import cleaner.core.base.common.model.app.AppGroup
import com.ly.clear.woodpecker.fileutils.FileManager
import com.ly.clear.woodpecker.vm.clean.CacheScanner
import com.ly.clear.woodpecker.vm.clean.ScanCallback
import com.ly.clear.woodpecker.vm.clean.ScanResult
import com.ly.clear.woodpecker.fileutils.FileSizeUtils

class ClearViewModel : ViewModel() {

    /**
     * SummaryTask blocks one pool thread on the latch, while the two scan tasks run on other
     * threads of the same pool.
     */
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
    private var results: MutableList<ScanResult>? = null
    private var cacheResult: ScanResult? = null
    private var largeFileResult: ScanResult? = null
    /**
     * Sum of the sizes of found groups from both scans; startScan sets it back to zero.
     */
    var totalSize: Long = 0L

    val itemsLiveData = MutableLiveData<List<ScanResult>>()
    val sizeTextLiveData = MutableLiveData<String>()
    val foundGroupLiveData = MutableLiveData<AppGroup?>()

    private fun updateSizeText() {
        // postValue may be called from any thread, and LiveData delivers the value on the main
        // thread, so quick successive totals can collapse into one update.
        sizeTextLiveData.postValue(FileSizeUtils.formatSize(totalSize))
    }

    fun startScan() {
        totalSize = 0L
        results = ArrayList()
        results!!.clear()
        // Both scans count down once; the summary task waits for them.
        val latch = CountDownLatch(2)

        scanCaches(latch)
        scanLargeFiles(latch)

        // Queued last, it waits with no timeout until both scans have called onScanFinished,
        // bringing the latch count from 2 to 0.
        executor.execute(SummaryTask(latch))
    }

    private fun scanCaches(latch: CountDownLatch) {
        executor.execute(CacheScanTask(latch))
    }

    private fun scanLargeFiles(latch: CountDownLatch) {
        executor.execute(LargeFileScanTask(latch))
    }

    inner class CacheScanTask(val countDownLatch: CountDownLatch) : Runnable {
        override fun run() {
            CacheScanner()
                .scan(object : ScanCallback {
                    override fun onScanFinished(item: ScanResult?) {
                        val packageNames = ArrayList<String>()
                        item!!.items().forEach {
                            packageNames.add(it.packageName())
                        }
                        // Keeping the finished result in a field hands it to SummaryTask, which
                        // reads it only after the latch releases.
                        cacheResult = item
                        countDownLatch.countDown()
                    }

                    override fun onItemFound(item: AppGroup?) {
                        foundGroupLiveData.postValue(item)
                        // Both scans add to the total from their own pool threads.
                        synchronized(this@ClearViewModel) { totalSize += item!!.size() }
                        item!!.setChecked(true)
                        updateSizeText()
                    }
                })
        }
    }

    inner class LargeFileScanTask(val countDownLatch: CountDownLatch) : Runnable {
        override fun run() {
            FileManager().scan(object : ScanCallback {
                override fun onScanFinished(item: ScanResult) {
                    // The whole large-file result is marked checked here, while the cache scan
                    // marks each found group instead.
                    item.setChecked(true)
                    largeFileResult = item
                    countDownLatch.countDown()
                }

                override fun onItemFound(item: AppGroup) {
                    foundGroupLiveData.postValue(item)
                    synchronized(this@ClearViewModel) { totalSize += item.size() }
                    updateSizeText()
                }
            })
        }
    }

    inner class SummaryTask(private val countDownLatch: CountDownLatch) : Runnable {
        override fun run() {
            countDownLatch.await()
            // Large files are added before caches, and a result of size 0 is left out. For
            // example, sizes 0 and 5 give a one-item list holding only the cache result, and two
            // empty results post an empty list.
            if (largeFileResult!!.size() > 0) {
                results!!.add(largeFileResult!!)
            }
            if (cacheResult!!.size() > 0) {
                results!!.add(cacheResult!!)
            }
            itemsLiveData.postValue(results)
        }
    }
}
