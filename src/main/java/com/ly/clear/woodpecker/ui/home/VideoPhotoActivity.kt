/*
 * Scans device storage for videos, photos or both on an IO thread, shows the results in a grid,
 * and deletes the files the user selects after a confirmation. initView reads the file_type extra
 * (1 for both, 2 for photos, 3 for videos), sets the title, wires the two buttons and starts the
 * scan. When the scan completes, the scanning panel is hidden and loadData binds the adapter to
 * mediaFiles. Selection lives in each VideoPhoto's isSelected flag, and refreshCount recounts it
 * from the adapter data after every change. mdDisposable holds the scan subscription and is
 * disposed on back press and on destroy.
 */
package com.ly.clear.woodpecker.ui.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.VideoPhotoAdapter
import com.ly.clear.woodpecker.fileutils.FileManager
import com.ly.clear.woodpecker.fileutils.VideoPhoto
import app.ui.dialog.DeleteSuccessDialog
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import com.app.base.common.ext.showConfirmDialog
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_video_photo.*

class VideoPhotoActivity : com.ly.clear.woodpecker.ui.base.BaseYHActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_video_photo
    }

    override fun initData() {
    }

    // Defaults to 1 when the extra is absent. Any value other than 1 to 3 leaves the title
    // unchanged and makes the scan add nothing.
    private var file_type: Int? = null
    private var mdDisposable: Disposable? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, true)
        file_type = intent?.getIntExtra("file_type", 1)
        if (file_type == 1) {
            tv_title.text = "视频、图片专清"
        } else if (file_type == 2) {
            tv_title.text = "图片专清"
        } else if (file_type == 3) {
            tv_title.text = "短视频专清"
        }
        RxUtils.doubleClick(rl_waste, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        RxUtils.doubleClick(tv_clear, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The selection is captured when the button is clicked, before the dialog opens.
                // If the adapter has not been created yet, tmp is null and the dialog is given a
                // count of 0.
                val tmp = mAdapter?.data?.filter {
                    it.isSelected
                }
                showConfirmDialog(tmp?.size ?: 0) {
                    deleteVideoPhoto(tmp)
                }

            }
        })
        startScan()
    }

    private var mAdapter: VideoPhotoAdapter? = null
    // Only the scan thread adds to this list, and the main thread reads it only after the scan has
    // completed.
    private var mediaFiles: MutableList<VideoPhoto> = mutableListOf()

    // Only items whose path deletePath reports as deleted are removed from the adapter. Any others
    // stay listed and selected. A null or empty list does nothing at all, so no dialog appears.
    fun deleteVideoPhoto(mlists: List<VideoPhoto>?) {
        if (!mlists.isNullOrEmpty()) {
            for (item in mlists) {
                if (FileManager.getInstance(this).deletePath(item.path)) {
                    mAdapter?.data?.remove(item)
                }
            }
            mAdapter?.notifyDataSetChanged()
            refreshCount()
            // Shown whenever the list was non-empty, whatever deletePath returned for each item.
            DeleteSuccessDialog(this).show()
        }
    }

    private fun loadData() {
        mAdapter = VideoPhotoAdapter(this)
        // Four columns that scroll vertically.
        val manager = GridLayoutManager(this, 4)
        manager.orientation = GridLayoutManager.VERTICAL
        recycler_view.layoutManager = manager
        recycler_view.adapter = mAdapter
        // Shown when the scan added no files.
        mAdapter?.setEmptyView(R.layout.empty_view)
        mAdapter?.setNewData(mediaFiles)
        mAdapter?.setOnItemClickListener(
            OnItemClickListener { adapter, view, position ->
                val item = adapter.data[position] as VideoPhoto
                // A deselect is always allowed, but a new selection is refused once 10 items are
                // selected. With 10 selected, tapping an unselected item shows the toast, while
                // tapping a selected one drops the count to 9.
                val selectCount = mAdapter?.data?.filter {
                    it.isSelected
                }?.size
                // At most 10 files may be selected for one deletion
                if (selectCount ?: 0 >= 10 && !item.isSelected) {
                    ToastUtils.showShort("一次最多删除10个文件")
                } else {
                    item.isSelected = !item.isSelected
                    adapter.notifyItemChanged(position)
                    refreshCount()
                }
            })
        refreshCount()
    }


    // Both the label and the button state are derived only from the current isSelected flags, so
    // any change to the data must be followed by this call.
    private fun refreshCount() {
        val itCount = mAdapter?.data?.filter {
            it.isSelected
        }?.size
        // The elvis is applied before the comparison, so a null count is treated as 0.
        if (itCount ?: 0 > 0) {
            tv_select_count.text = "已选择${itCount}张"
            tv_clear.isEnabled = true
            tv_clear.setTextColor(resources.getColor(R.color.white))
        } else {
            tv_select_count.text = "已选择0张"
            tv_clear.isEnabled = false
            tv_clear.setTextColor(resources.getColor(R.color.white_60))
        }
    }

    override fun onBackPressed() {
        // Disposing here stops a still-running scan from calling loadData on a finishing activity.
        // onDestroy disposes again to cover other exits.
        mdDisposable?.dispose()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        mdDisposable?.dispose()
    }

    private fun startScan() {
        // Scanning runs on an IO thread and only fills mediaFiles; the views and adapter are touched
        // only on the main thread after completion. No items are ever emitted, so the backpressure
        // strategy has nothing to act on.
        mdDisposable = Flowable.create(FlowableOnSubscribe<Int> { emitter ->
            if (file_type == 1) {
                // For type 1, videos are added before photos, so the grid lists videos first.
                val list = FileManager.getInstance(this).videoList
                mediaFiles.addAll(list)
                val list2 =
                    FileManager.getInstance(this).photoList
                mediaFiles.addAll(list2)
            } else if (file_type == 2) {
                val list2 =
                    FileManager.getInstance(this).photoList
                mediaFiles.addAll(list2)
            } else if (file_type == 3) {
                val list = FileManager.getInstance(this).videoList
                mediaFiles.addAll(list)
            }
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                rl_scaning.visibility = View.GONE
                ll_content.visibility = View.VISIBLE
                loadData()
            }.subscribe()
    }

}
