/*
 * Scans storage on an io thread for APK files when the "type" extra is 3, or for large files
 * otherwise, then shows them as a selectable list. The footer button shows the total size of the
 * selected items. startScan fills mList, and only its completion calls loadData to bind the
 * adapter. Each row click toggles isSelect, and refreshCount recomputes the size. commitTodo
 * confirms, deletes every selected path, and passes the type and a formatted size to
 * CleaningActivity before finishing. The scan subscription is disposed both on back press and in
 * onDestroy.
 */
package com.ly.clear.woodpecker.ui.home

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.base.common.ext.showConfirmDialog
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.LargeFileAndInstallPackageAdapter
import com.ly.clear.woodpecker.bean.CustomItemData
import com.ly.clear.woodpecker.fileutils.FileManager
import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import com.ly.clear.woodpecker.fileutils.formatRubbishSize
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
import kotlinx.android.synthetic.main.activity_large_file_clean.*
import org.jetbrains.anko.startActivity

/**
 * 大文件 / 安装包清理: lists large files (type 2) or APK files (type 3), deletes the selected ones
 * and goes on to CleaningActivity with the same type.
 */
class LargeFileAndInstallPackageCleanActivity : BaseYHActivity() {

    /**
     * Defaults to 2 when the extra is missing. Any value other than 3 takes the large-file branch
     * and title.
     */
    private var type = 2
    /**
     * Kept so the scan can be cancelled when the screen is left.
     */
    private var mdDisposable: Disposable? = null
    private var mAdapter: LargeFileAndInstallPackageAdapter? = null
    /**
     * Replaced as a whole by the scan. The selection and the footer size are read from the entries
     * of this list.
     */
    private var mList: MutableList<CustomItemData> = mutableListOf()

    override fun setLayoutId(): Int {
        return R.layout.activity_large_file_clean
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, false)
        type = intent.getIntExtra("type", 2)
        tv_title.text = if (type == 3) "安装包清理" else "大文件清理"
        RxUtils.doubleClick(im_finish, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        RxUtils.doubleClick(tv_commit, object : RxUtils.OnEvent {
            override fun onEventClick() {
                commitTodo()
            }
        })
        startScan()
    }

    override fun initData() {
    }

    private fun startScan() {
        mdDisposable = Flowable.create(FlowableOnSubscribe<Int> {
            // APK files are mapped into CustomItemData tagged with TYPE_APK, while the large-file
            // query already returns that type.
            mList = if (type == 3) {
                FileManager.getInstance(this).getFilesByType(FileManager.TYPE_APK)
                    .map { file -> CustomItemData(file.name, file.path, file.size, true, file.icon, FileManager.TYPE_APK) }
                    .toMutableList()
            } else {
                FileManager.getInstance(this).largeFile
            }
            // No items are emitted; only completion drives the UI through doOnComplete on the main
            // thread.
            it.onComplete()
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // The scanning overlay is hidden before the list is bound.
                rl_scaning.visibility = View.GONE
                loadData()
            }
            .subscribe()
    }

    private fun loadData() {
        mAdapter = LargeFileAndInstallPackageAdapter(this, type)
        rv_files.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_files.adapter = mAdapter
        mAdapter!!.setNewData(mList)
        // Each click flips the item's selection, redraws only that row, then updates the footer
        // size.
        mAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as CustomItemData
            item.isSelect = !item.isSelect
            adapter.notifyItemChanged(position)
            refreshCount()
        }
        refreshCount()
    }

    /**
     * Sums the sizes of the selected entries. For example, sizes 1024 and 2048 selected with 4096
     * unselected give 3072.
     */
    private fun selectedSize(): Long = mList.filter { it.isSelect }.sumOf { it.size }

    private fun refreshCount() {
        // The empty text depends only on the scan result, not on whether anything is selected.
        tv_empty.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
        tv_commit.text = "立即清理" + FileSizeUtils.formatSize(selectedSize())
    }

    private fun commitTodo() {
        val selected = mList.filter { it.isSelect }
        if (selected.isEmpty()) {
            ToastUtils.showShort("请先选择文件哦")
            return
        }
        // Nothing is deleted unless the dialog's confirm callback runs.
        showConfirmDialog(selected.size) {
            // The size is computed from the selected items before the deletion loop, so it
            // reflects what was chosen.
            val rubbishNumber = formatRubbishSize(selectedSize())
            selected.forEach {
                FileManager.getInstance(this).deletePath(it.path)
            }
            // The same type is forwarded so the cleaning screen matches the list that was cleaned.
            startActivity<CleaningActivity>("type" to type, "rubbishNumber" to rubbishNumber)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mdDisposable?.dispose()
    }

    override fun onBackPressed() {
        // Disposing here as well stops a running scan before the screen closes.
        mdDisposable?.dispose()
        super.onBackPressed()
    }
}
