/*
 * Lists the device's music files, lets the user select them and deletes the chosen ones. initView
 * wires the buttons and then starts a background scan with RxJava. The scan fills musicFiles on an
 * io thread, and on completion, on the main thread, it hides the scanning view and builds the
 * adapter. Selection lives in each MusicInfo's isSelected flag, and refreshCount recomputes the
 * select-all icon, the empty view and the delete label after every change. The scan subscription
 * is disposed on back press and on destroy.
 */
package com.ly.clear.woodpecker.ui.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.ICleanAudioAdapter
import app.ui.dialog.DeleteSuccessDialog
import com.app.base.common.ext.showConfirmDialog
import com.ly.clear.woodpecker.fileutils.FileManager
import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import com.ly.clear.woodpecker.fileutils.MusicInfo
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class ICleanAudioFileActivity : BaseYHActivity() {
    /**
     * Flipped by the ll_select click and, when the list is not empty, re-derived by refreshCount
     * from the adapter's selection.
     */
    var isAllSelect = false
    private var mAdapter: ICleanAudioAdapter? = null
    /**
     * Kept so that onDestroy and onBackPressed can cancel a scan that is still running.
     */
    var mdDisposable: Disposable? = null
    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.yh_activity_clean_audio_file
    }
    /**
     * The scan replaces this whole list, and loadData runs only after that reassignment.
     */
    var musicFiles :MutableList<MusicInfo> = ArrayList()
    /**
     * Null or empty input does nothing and shows no dialog. A row leaves the adapter only when
     * deletePath returns true, so files that fail to delete stay listed.
     */
    fun deleteAudio(selected: List<MusicInfo>?) {
        if (!selected.isNullOrEmpty()) {
            selected.forEach {
                if (FileManager.getInstance(this).deletePath(it.path)) {
                    mAdapter?.data?.remove(it)
                }
            }
            // Rows may be removed at any positions, so the whole list is redrawn.
            mAdapter?.notifyDataSetChanged()
            refreshCount()
            DeleteSuccessDialog(this).show()
        }
    }

    private fun loadData() {
        mAdapter = ICleanAudioAdapter(this)
        // A span count of 1 makes the grid a single-column list.
        val gridLayoutManager = GridLayoutManager(this, 1)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        mAdapter!!.setNewData(musicFiles)
        // A tap toggles only that row's flag, redraws that row, then updates the totals and the
        // select-all icon.
        mAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as MusicInfo
            item.isSelected = !item.isSelected
            adapter.notifyItemChanged(position)
            refreshCount()
        }
        refreshCount()
    }

    /**
     * Example: three files with 2 MB and 3 MB selected leaves the icon unselected, because two of
     * three are selected, and sets the label to 删除 plus the formatted 5 MB.
     */
    private fun refreshCount() {
        val selected = mAdapter?.data?.filter {
            it.isSelected
        }
        val size = musicFiles.size
        val selectedCount = selected?.size
        // The empty view depends on musicFiles, not on the adapter's data.
        if (size == 0) {
            findViewById<View>(R.id.rl_empty).visibility = View.VISIBLE
            // With no files, isAllSelect is not reset here, so the icon shows whatever the flag
            // already holds.
            findViewById<ImageView>(R.id.im_all_select).setImageResource(if (!isAllSelect) R.drawable.yh_ic_pop_notselect else R.drawable.yh_ic_select)
        } else {
            findViewById<View>(R.id.rl_empty).visibility = View.GONE
            // selectedCount is null only before the adapter exists.
            if (selectedCount != null && selectedCount == mAdapter?.data?.size) {
                isAllSelect = true
                findViewById<ImageView>(R.id.im_all_select).setImageResource(R.drawable.yh_ic_select)
            } else {
                isAllSelect = false
                findViewById<ImageView>(R.id.im_all_select).setImageResource(R.drawable.yh_ic_pop_notselect)
            }
        }

        // The size total is summed over musicFiles, while the selection count above comes from the
        // adapter's data.
        var totalSize: Long = 0

        musicFiles.forEach {
            if (it.isSelected) {
                totalSize += it.size
            }
        }
        findViewById<TextView>(R.id.tv_clear).text =
            "删除" + FileSizeUtils.formatSize(totalSize)
    }

    // Loads the music files in the background, then shows the list on the main thread
    private fun startScan() {
        // The emitter sends no items and only calls onComplete, so the backpressure strategy is
        // never exercised.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Int> {
            musicFiles = FileManager.getInstance(this).getMusics()
            it.onComplete()
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).doOnComplete {
            findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
            // The adapter is created only here, after the scan, so musicFiles is already filled when
            // setNewData runs.
            loadData()
        }.subscribe()
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarUtil.darkMode(this, true)
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_waste), object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Going through onBackPressed also disposes the scan.
                onBackPressed()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_clear), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val selected = mAdapter?.data?.filter {
                        it.isSelected
                }
                // An unloaded adapter counts as zero selections and shows a toast instead of the
                // dialog.
                if ((selected?.size?:0) == 0) {
                    ToastUtils.showShort("请先选择文件哦")
                } else {
                    // Deletion runs only after the user confirms in a dialog given the selected
                    // count.
                    showConfirmDialog(selected?.size ?: 0) {
                        deleteAudio(selected)
                    }
                }
            }
        })
        val llSelect = findViewById<LinearLayout>(R.id.ll_select)
        llSelect.setOnClickListener {
            // The flipped flag is written to every entry in musicFiles, then refreshCount
            // re-derives it from the adapter's data.
            isAllSelect = !isAllSelect
            musicFiles.forEach {
                it.isSelected = isAllSelect
            }
            mAdapter?.notifyDataSetChanged()
            refreshCount()
        }
        // Started last, after all listeners are wired.
        startScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        mdDisposable?.dispose()
    }

    override fun onBackPressed() {
        // Disposing before super stops the completion callback, if not yet delivered, from
        // building the list while the activity is finishing.
        mdDisposable?.dispose()
        super.onBackPressed()
    }
}
