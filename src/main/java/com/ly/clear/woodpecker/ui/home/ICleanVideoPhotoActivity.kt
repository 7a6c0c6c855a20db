/*
 * Shows a grid of media files of one chosen kind, lets the user select some, and deletes them
 * after a confirmation dialog. initView reads the file_type extra, sets the title and click
 * handlers, then calls startScan, which fills mediaFiles off the main thread; when the scan
 * completes, loadData binds the list to a four-column grid. Every selection change goes through
 * selectStateChange or the select-all toggle and ends in refreshCount, which recomputes the
 * select-all icon and the delete button's size label. For file_type 4, deleting and pressing back
 * leave through other screens instead of staying on the list.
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
import com.ly.clear.woodpecker.adapter.ICleanVideoPhotoAdapter
import com.ly.clear.woodpecker.dialog.ConfirmDialog
import app.ui.dialog.DeleteSuccessDialog
import com.ly.clear.woodpecker.dialog.PhoneCleanDialog
import com.ly.clear.woodpecker.fileutils.FileManager
import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import com.ly.clear.woodpecker.fileutils.VideoPhoto
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.ui.optimize.VideoOptimizeCleaningActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity

class ICleanVideoPhotoActivity : BaseYHActivity() {

    /**
     * Holds the scan subscription so that onDestroy and onBackPressed can cancel a scan that is
     * still running.
     */
    private var mdDisposable: Disposable? = null

    /**
     * Set from the "file_type" extra, which defaults to 1. It decides which lists the scan loads,
     * which title is shown, and how delete and back behave.
     */
    private var file_type: Int? = null

    private var isAllSelect = false

    private var mAdapter: ICleanVideoPhotoAdapter? = null

    private var mediaFiles: MutableList<VideoPhoto> = arrayListOf()

    /**
     * Formatted total size of the selected items. refreshCount rewrites it, and the type-4 delete
     * path passes it on as "cleanSize".
     */
    private var cleanSize = "0B"

    private var phoneCleanDialog: PhoneCleanDialog? = null


    override fun setLayoutId(): Int {
        return R.layout.yh_activity_clean_video_photo
    }


    /**
     * Deletes each file through FileManager and removes it from the adapter only when deletePath
     * reports success, so files that fail to delete stay listed. Null or empty input does nothing.
     */
    private fun deleteVideoPhoto(files: List<VideoPhoto>?) {
        if (files != null && files.isNotEmpty()) {
            files.forEach {
                val delete = FileManager.getInstance(this).deletePath(it.path)
                if (delete) {
                    mAdapter?.data?.remove(it)
                }
            }
            // For type 4 the list is not refreshed. cleanSize still holds the total computed
            // before deletion, and it is forwarded to the next screen before this one closes.
            if (file_type != 4) {
                mAdapter?.notifyDataSetChanged()
                refreshCount()
                DeleteSuccessDialog(this).show()
            } else {
                startActivity<VideoOptimizeCleaningActivity>(Pair("cleanSize", cleanSize))
                finish()
            }
        }
    }


    private fun loadData() {
        mAdapter = ICleanVideoPhotoAdapter(this)
        val gridLayoutManager = GridLayoutManager(this, 4)
        gridLayoutManager.orientation = GridLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        // mAdapter was assigned just above, so the non-null assertions here cannot fail.
        mAdapter!!.setNewData(mediaFiles)
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val videoPhoto = adapter.data[position] as VideoPhoto
            // Tapping an item of type 2 opens playback with its path, and tapping any other item
            // toggles its selection.
            if (videoPhoto.type == 2) {
                startActivity<VideoPlayActivity>(Pair("video_url", videoPhoto.path))
            } else {
                selectStateChange(position, videoPhoto)
            }
        }

        // This separate adapter callback toggles selection directly, without the type check used
        // by the item click above.
        mAdapter?.setOnItemClick { position, item ->
            selectStateChange(position, item)
        }

        refreshCount()
    }

    /**
     * Recomputes the empty view, the select-all icon and the delete label from the current
     * selection.
     */
    private fun refreshCount() {
        val select = mAdapter?.data?.count {
            it.isSelected
        }
        // With nothing scanned, the empty view is shown and the icon reflects the existing
        // isAllSelect flag without recomputing it.
        if (mediaFiles.size == 0) {
            findViewById<View>(R.id.rl_empty).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.im_all_select).setImageResource(if (!isAllSelect) R.mipmap.ic_video_not_all_select else R.mipmap.ic_video_all_select)
        } else {
            findViewById<View>(R.id.rl_empty).visibility = View.GONE
            // The flag becomes true only when every adapter item is selected. For example, 3
            // selected out of 3 gives true, and 2 out of 3 gives false.
            isAllSelect = if (select != null && select == mAdapter?.data?.size) {
                findViewById<ImageView>(R.id.im_all_select).setImageResource(R.mipmap.ic_video_all_select)
                true
            } else {
                findViewById<ImageView>(R.id.im_all_select).setImageResource(R.mipmap.ic_video_not_all_select)
                false
            }
        }
        // Sums the sizes of the selected items. For example, selected files of 1024 and 2048 bytes
        // give 3072, which is then formatted for the label.
        var size = 0L
        mediaFiles.forEach {
            if (it.isSelected) {
                size += it.size
            }
        }
        cleanSize = FileSizeUtils.formatSize(size)
        findViewById<TextView>(R.id.tv_clear).text = "删除" + cleanSize

    }

    private fun showDialog(filter: List<VideoPhoto>?) {
        var dialog = ConfirmDialog(this, "删除提示", "文件删除后将无法恢复,请谨慎操作，请确认是否删除？", "确认删除", "取消")
        dialog.setClickListener(object : ConfirmDialog.ClickListener {
            override fun onClickAgree() {
                deleteVideoPhoto(filter)
                dialog.dismiss()
            }

            override fun onClickCancel() {
                dialog.dismiss()
            }

        })
        dialog.show()
    }

    /**
     * Reuses a single dialog instance, and its sure button closes the activity. The dialog is not
     * shown once the activity is already finishing.
     */
    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanDialog(this)
        }
        phoneCleanDialog!!.setOnClickSureListener(object : PhoneCleanDialog.OnClickSureListener {
            override fun onClickSure() {
                finish()
            }
        })
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    /**
     * The create block runs on the IO scheduler and only signals completion, never emitting items.
     * Because of that, all UI work happens in doOnComplete on the main thread, after mediaFiles
     * has been filled.
     */
    private fun startScan() {

        //创建Flowable
        mdDisposable = Flowable.create<Int>({ emitter ->
            when (file_type) {
                1 -> {
                    val videoList = FileManager.getInstance(this).videoList
                    val photoList = FileManager.getInstance(this).photoList
                    mediaFiles.addAll(videoList)
                    mediaFiles.addAll(photoList)
                }
                2 -> {
                    mediaFiles.addAll(FileManager.getInstance(this).photoList)
                }
                3 -> {
                    mediaFiles.addAll(FileManager.getInstance(this).videoList)
                }
                // Type 4 loads the same video list as type 3. An unknown type leaves mediaFiles empty,
                // so the empty view is shown.
                4 -> {
                    mediaFiles.addAll(FileManager.getInstance(this).videoList)
                }

            }
            emitter.onComplete()
        }, BackpressureStrategy.ERROR)
                //调度到IO线程
                .subscribeOn(Schedulers.io())
                //回到主线程
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // Swaps the scanning view for the content before the grid is bound.
                    findViewById<RelativeLayout>(R.id.rl_scaning).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_content).visibility = View.VISIBLE
                    loadData()
                }
                .subscribe()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.rl_waste).let {
            StatusBarUtil.setPaddingSmart(this, it)
            StatusBarUtil.darkMode(this, true)
        }


        // If the intent is null, file_type stays null, no title branch matches, and the scan loads
        // nothing.
        file_type = intent?.getIntExtra("file_type", 1)
        when (file_type) {
            1 -> {
                findViewById<TextView>(R.id.tv_title).text = "视频、图片清理"
            }
            2 ->
                findViewById<TextView>(R.id.tv_title).text = "图片清理"
            3 ->
                findViewById<TextView>(R.id.tv_title).text = "视频清理"
            4 -> {
                findViewById<TextView>(R.id.tv_title).text = "短视频专清"
            }
        }

        // Routes the back area through onBackPressed, so type 4 shows its dialog here too.
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_waste), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_clear), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val filter = mAdapter?.data?.filter {
                    it.isSelected
                }
                // A null adapter counts as zero selected, so the toast is shown and no dialog
                // opens.
                if (filter?.size ?: 0 == 0) {
                    ToastUtils.showShort("请先选择文件哦")
                    return
                }
                showDialog(filter)
            }
        })
        findViewById<LinearLayout>(R.id.ll_select).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Applies the toggled flag to every scanned item. refreshCount then recomputes the
                // flag from the actual selection.
                isAllSelect = !isAllSelect
                mediaFiles.forEach {
                    it.isSelected = isAllSelect
                }
                mAdapter?.notifyDataSetChanged()
                refreshCount()
            }
        })



        startScan()


    }

    /**
     * Flips a single item, redraws only its row, and updates the totals. Both adapter click paths
     * call it.
     */
    fun selectStateChange(position: Int, item: VideoPhoto) {
        item.isSelected = !item.isSelected
        mAdapter?.notifyItemChanged(position)
        refreshCount()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        mdDisposable?.dispose()
    }

    /**
     * Cancels any running scan first. For type 4 the activity stays open and shows the clean
     * dialog, whose button finishes it.
     */
    override fun onBackPressed() {
        mdDisposable?.dispose()
        if (file_type != 4) {
            super.onBackPressed()
        } else {
            showPhoneCleanDialog()
        }
    }

}
