package com.ly.clear.woodpecker.vm.clean

import android.os.AsyncTask
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import cleaner.core.base.common.model.app.AppGroup
import com.ly.clear.woodpecker.fileutils.FileManager
import com.ly.clear.woodpecker.vm.clean.PathManager
import com.ly.clear.woodpecker.vm.clean.ScanCallback
import com.ly.clear.woodpecker.vm.clean.Shape
import com.ly.clear.woodpecker.vm.clean.formatSize

class ClearViewModel : ViewModel() {

    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
    private var itemList: MutableList<Shape>? = null
    private var primaryItem: Shape? = null
    private var secondaryItem: Shape? = null
    var totalSize: Long = 0L

    val itemsLiveData = MutableLiveData<List<Shape>>()
    val sizeTextLiveData = MutableLiveData<String>()
    val selectedItemLiveData = MutableLiveData<AppGroup?>()

    private fun updateSizeText() {
        // postValue lets worker threads update this; LiveData delivers only the latest of quick
        // successive posts.
        sizeTextLiveData.postValue(totalSize.formatSize()!!)
    }

    fun startScan() {
        // Each scan restarts the running total and uses a new list, leaving any previously posted
        // list untouched.
        totalSize = 0L
        itemList = ArrayList()
        itemList!!.clear()
        // Both scans count down once; the summary task waits for them.
        val latch = CountDownLatch(2)

        scanCaches(latch)
        scanLargeFiles(latch)

        executor.execute(SummaryTask(latch))
    }

    private fun scanCaches(latch: CountDownLatch) {
        executor.execute(ScanTask(latch))
    }

    private fun scanLargeFiles(latch: CountDownLatch) {
        executor.execute(SelectTask(latch))
    }

    inner class ScanTask(val countDownLatch: CountDownLatch) : Runnable {
        override fun run() {
            PathManager()
                .scan(object : ScanCallback {
                    override fun onScanFinished(item: Shape?) {
                        val packageNames = ArrayList<String>()
                        item!!.items().forEach {
                            packageNames.add(it.packageName())
                        }
                        primaryItem = item
                        countDownLatch.countDown()
                    }

                    override fun onItemFound(item: AppGroup?) {
                        selectedItemLiveData.postValue(item)
                        // Both scans add to the total from their own pool threads.
                        synchronized(this@ClearViewModel) { totalSize += item!!.size() }
                        // Cache groups are marked checked one by one as they are found.
                        item!!.setChecked(true)
                        updateSizeText()
                    }
                })
        }
    }

    inner class SelectTask(val countDownLatch: CountDownLatch) : Runnable {
        override fun run() {
            FileManager().scan(object : ScanCallback {
                override fun onScanFinished(item: Shape) {
                    // Large-file results are marked checked only once, on the whole finished
                    // group.
                    item.setChecked(true)
                    secondaryItem = item
                    countDownLatch.countDown()
                }

                override fun onItemFound(item: AppGroup) {
                    selectedItemLiveData.postValue(item)
                    synchronized(this@ClearViewModel) { totalSize += item.size() }
                    updateSizeText()
                }
            })
        }
    }

    inner class SummaryTask(private val countDownLatch: CountDownLatch) : Runnable {
        override fun run() {
            // Blocks a pool thread until both scans have counted down; a scan that never finishes
            // keeps it waiting.
            countDownLatch.await()
            // Empty groups are dropped, and large files are listed ahead of caches.
            if (secondaryItem!!.size() > 0) {
                itemList!!.add(secondaryItem!!)
            }
            if (primaryItem!!.size() > 0) {
                itemList!!.add(primaryItem!!)
            }
            itemsLiveData.postValue(itemList)
        }
    }
}
