/*
 * Scans in the background for four lists of items, lets the user select items in collapsible
 * lists, and deletes the chosen files. startScan fills four list fields on an io thread. Then, on
 * the main thread, loadData builds one adapter per list and refreshCount renders the sizes. Item
 * taps and header taps flip isSelect flags, which getNumber and getListNumber sum into byte
 * totals, so refreshCount must run after every change to keep the labels and all-select icons in
 * step. commitTodo gathers the selected items and asks for confirmation, then deleteApkOrLargeFile
 * removes the files, records the clean and hands off to CleaningActivity, while a back press
 * cancels the scan and leaves only through the exit dialog.
 */
package com.ly.clear.woodpecker.ui.home

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ly.clear.woodpecker.dialog.ConfirmDialog
import com.app.base.common.ext.showConfirmDialog
import com.ly.clear.woodpecker.fileutils.FileInfo
import com.ly.clear.woodpecker.fileutils.FileManager
import com.ly.clear.woodpecker.fileutils.formatRubbishSize
import com.ly.clear.woodpecker.fileutils.formatSize
import com.ly.clear.woodpecker.fileutils.sizeNumber
import com.ly.clear.woodpecker.fileutils.sizeUnit
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.DeepClearAdapter
import com.ly.clear.woodpecker.bean.CustomItemData
import com.ly.clear.woodpecker.bean.MessageEvent
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.AppListUtils
import com.ly.clear.woodpecker.util.CleanNumberSaveLocalUtils
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.ScaleAnimtion
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.deep_clean.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 *@Describer: 深度清理
 */
class DeepCleanActivity : BaseYHActivity(), View.OnClickListener {

    /**
     * Handle of the scan started by startScan. It is disposed on back press and in onDestroy, so
     * the io-thread work stops feeding this screen.
     */
    private var mdDisposable: Disposable? = null
    /**
     * Adapters stay null until the scan completes and loadData runs. showDialog takes a null
     * mSystemAdapter as the sign that no scan has finished, and commitTodo then finds nothing to
     * collect.
     */
    private var mSystemAdapter: DeepClearAdapter? = null
    private var mInStallationPackageAdapter: DeepClearAdapter? = null
    private var mLargeFileAdapter: DeepClearAdapter? = null
    private var mMemoryAccelerationAdapter: DeepClearAdapter? = null

    /**
     * Replaced as a whole on the io thread by startScan and read on the main thread only after
     * completion. Each item's isSelect flag drives all totals.
     */
    private var mSystemList: MutableList<CustomItemData> = mutableListOf()
    private var mInStallationPackageList: MutableList<CustomItemData> = mutableListOf()
    private var mLargeFileList: MutableList<CustomItemData> = mutableListOf()
    private var mMemoryAccelerationList: MutableList<CustomItemData> = mutableListOf()
    /**
     * Raw scan result for apk files, kept as FileInfo until loadData turns each one into an item.
     */
    private var apkFiles: MutableList<FileInfo> = mutableListOf()


    /**
     * Whether each section's list is expanded. The flag is passed back into
     * recycleViewChangeState, which flips it, and since all start false the first header tap shows
     * the list.
     */
    var mSystemIsShow = false
    var mInStallationPackageIsShow = false
    var mLargeFileIsShow = false
    var mMemoryAccelerationIsShow = false


    /**
     * Whether every item in a section is selected. Header taps invert these flags, and
     * refreshCount recomputes them from the adapter data.
     */
    var mSystemIsAllSelect = false
    var mInStallationPackageIsAllSelect = false
    var mLargeFileIsAllSelect = false
    var mMemoryAccelerationIsAllSelect = false


    override fun setLayoutId(): Int {
        return R.layout.deep_clean
    }

    override fun initData() {

    }

    /**
     * Listeners are attached before the scan starts. The scan runs asynchronously, so this returns
     * before any list is filled.
     */
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, false)
        setClickLisner()
        startScan()
        ScaleAnimtion.animate(tv_commit)
    }


    private fun setClickLisner() {
        cl_system.setOnClickListener(this)
        cl_installation_package.setOnClickListener(this)
        cl_large_file.setOnClickListener(this)
        cl_memory_acceleration.setOnClickListener(this)
        im_system_select.setOnClickListener(this)
        im_installation_package_select.setOnClickListener(this)
        im_large_file_select.setOnClickListener(this)
        im_memory_acceleration_select.setOnClickListener(this)
        // Commit and close go through RxUtils.doubleClick rather than the onClick dispatcher, so
        // onClick's when has no branch for them.
        RxUtils.doubleClick(tv_commit, object : RxUtils.OnEvent {
            override fun onEventClick() {
                commitTodo()
            }
        })
        RxUtils.doubleClick(im_finish, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
    }

    /**
     * Runs on the main thread once per completed scan, after the list fields are set. It wires one
     * adapter and one row handler per section, then renders the totals.
     */
    private fun loadData() {
        //系统

        mSystemAdapter = DeepClearAdapter(this, 1)
        rc_system.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_system.adapter = mSystemAdapter
        mSystemAdapter!!.setNewData(mSystemList)
        // Tapping a row flips that row's own flag and redraws only that row, then recomputes every
        // total and header icon.
        mSystemAdapter!!.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val itemData = adapter.data[position] as CustomItemData
            itemData.isSelect = !itemData.isSelect
            mSystemAdapter?.notifyItemChanged(position)
            refreshCount()
        })


        // Apk files are turned into items here, not during the scan. Each item gets type
        // TYPE_APK, which deleteApkOrLargeFile handles with deletePath. loadData runs once per
        // scan, so each apk appears once.
        apkFiles.forEach {
            mInStallationPackageList.add(CustomItemData(it.name, it.path, it.size, true, it.icon, FileManager.TYPE_APK))
        }
        mInStallationPackageAdapter = DeepClearAdapter(this, 2)
        rc_installation_package.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_installation_package.adapter = mInStallationPackageAdapter
        mInStallationPackageAdapter!!.setNewData(mInStallationPackageList)
        mInStallationPackageAdapter!!.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val itemData = adapter.data[position] as CustomItemData
            itemData.isSelect = !itemData.isSelect
            mInStallationPackageAdapter?.notifyItemChanged(position)
            refreshCount()
        })

        mLargeFileAdapter = DeepClearAdapter(this, 3)
        rc_large_file.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_large_file.adapter = mLargeFileAdapter
        mLargeFileAdapter!!.setNewData(mLargeFileList)
        mLargeFileAdapter!!.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val itemData = adapter.data[position] as CustomItemData
            itemData.isSelect = !itemData.isSelect
            mLargeFileAdapter?.notifyItemChanged(position)
            refreshCount()
        })

        mMemoryAccelerationAdapter = DeepClearAdapter(this, 4)
        rc_memory_acceleration.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_memory_acceleration.adapter = mMemoryAccelerationAdapter
        mMemoryAccelerationAdapter!!.setNewData(mMemoryAccelerationList)
        mMemoryAccelerationAdapter!!.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val itemData = adapter.data[position] as CustomItemData
            itemData.isSelect = !itemData.isSelect
            mMemoryAccelerationAdapter?.notifyItemChanged(position)
            refreshCount()
        })
        // The large score uses type 0, the size of all items whether selected or not. It is set
        // only here, so it does not move when the selection changes.
        tv_opt_score.text = sizeNumber(getNumber(0))
        tv_unit.text = sizeUnit(getNumber(0))
        refreshCount()
    }


    /**
     * super is not called, so back never closes the screen directly. The scan is cancelled first,
     * the dialog reports the size currently selected, and the screen is left only through the
     * dialog's cancel button.
     */
    override fun onBackPressed() {
        mdDisposable?.dispose()//取消线程
        showDialog(formatSize(getNumber(1)).toString())
    }

    /**
     * Disposing here as well covers exits that skip onBackPressed, such as finish from the dialog
     * or the commit path.
     */
    override fun onDestroy() {
        super.onDestroy()
        mdDisposable?.dispose()
    }


    private fun startScan() {
        // The source emits no items and only completes, so the backpressure strategy has nothing
        // to act on. All the work is the side effect of reassigning the list fields.
        mdDisposable = Flowable.create(object : FlowableOnSubscribe<Int> {
            override fun subscribe(it: FlowableEmitter<Int>) {
                //--------------系统--------
                mSystemList = AppListUtils.getRandomApp(this@DeepCleanActivity, 11).toMutableList()
                // Both AppListUtils and FileManager calls block this io thread. Apk results stay
                // as FileInfo until loadData converts them, while large files arrive already as
                // items.
                apkFiles = FileManager.getInstance(this@DeepCleanActivity).getFilesByType(FileManager.TYPE_APK)
                mLargeFileList = FileManager.getInstance(this@DeepCleanActivity).largeFile
                // The memory list takes 16 entries from the same helper that gave the system list
                // 11, so both come from AppListUtils rather than the file scan.
                mMemoryAccelerationList = AppListUtils.getRandomApp(this@DeepCleanActivity, 16).toMutableList()
                it.onComplete()
            }
        }, BackpressureStrategy.ERROR).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Runs on the main thread through observeOn, so the list fields written on the io
                // thread are read only after the scan has finished. The scanning panel is swapped
                // for the content before loadData fills it.
                rl_scaning.visibility = View.GONE
                cl_content.visibility = View.VISIBLE
                loadData()
            }
            .subscribe()
    }

    /**
     * ispadde is the section's current shown flag: true hides the list and clears the flag, false
     * shows the list and sets it. Example: with mLargeFileIsShow false, a tap on cl_large_file
     * makes rc_large_file VISIBLE, sets the flag true and shows the expanded arrow. For a state
     * outside 1 to 4, only the visibility changes.
     */
    private fun recycleViewChangeState(view: RecyclerView, state: Int, ispadde: Boolean) {
        view.visibility =
            if (ispadde) View.GONE else View.VISIBLE

        when (state) {
            1 -> {
                mSystemIsShow = !ispadde
                im_system_state.setImageResource(
                    if (mSystemIsShow) R.mipmap.ic_arrow_expanded
                    else R.mipmap.ic_arrow_collapsed
                )

            }
            2 -> {
                mInStallationPackageIsShow = !ispadde
                im_installation_package_state.setImageResource(
                    if (mInStallationPackageIsShow) R.mipmap.ic_arrow_expanded
                    else R.mipmap.ic_arrow_collapsed
                )

            }
            3 -> {
                mLargeFileIsShow = !ispadde
                im_large_file_state.setImageResource(
                    if (mLargeFileIsShow) R.mipmap.ic_arrow_expanded
                    else R.mipmap.ic_arrow_collapsed
                )

            }

            4 -> {
                mMemoryAccelerationIsShow = !ispadde
                im_memory_acceleration_state.setImageResource(
                    if (mMemoryAccelerationIsShow) R.mipmap.ic_arrow_expanded
                    else R.mipmap.ic_arrow_collapsed
                )

            }
        }
    }


    /**
     * Header rows toggle a list's visibility. Select icons invert the section's all-select flag,
     * apply it to every item and then refresh.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cl_system -> {
                recycleViewChangeState(rc_system, 1, mSystemIsShow)
            }

            R.id.cl_installation_package -> {
                recycleViewChangeState(rc_installation_package, 2, mInStallationPackageIsShow)
            }

            R.id.cl_large_file -> {
                recycleViewChangeState(rc_large_file, 3, mLargeFileIsShow)
            }
            R.id.cl_memory_acceleration -> {
                recycleViewChangeState(rc_memory_acceleration, 4, mMemoryAccelerationIsShow)
            }

            R.id.im_system_select -> {
                // Example: with two of three items selected, refreshCount has set the flag false,
                // so one tap selects all three and a second tap clears them all.
                mSystemIsAllSelect = !mSystemIsAllSelect
                mSystemList.forEach {
                    it.isSelect = mSystemIsAllSelect
                }
                mSystemAdapter?.notifyDataSetChanged()
                refreshCount()
            }
            R.id.im_installation_package_select -> {
                mInStallationPackageIsAllSelect = !mInStallationPackageIsAllSelect
                mInStallationPackageList.forEach {
                    it.isSelect = mInStallationPackageIsAllSelect
                }
                mInStallationPackageAdapter?.notifyDataSetChanged()
                refreshCount()
            }
            R.id.im_large_file_select -> {
                mLargeFileIsAllSelect = !mLargeFileIsAllSelect
                mLargeFileList.forEach {
                    it.isSelect = mLargeFileIsAllSelect
                }
                mLargeFileAdapter?.notifyDataSetChanged()
                refreshCount()

            }
            R.id.im_memory_acceleration_select -> {
                mMemoryAccelerationIsAllSelect = !mMemoryAccelerationIsAllSelect
                mMemoryAccelerationList.forEach {
                    it.isSelect = mMemoryAccelerationIsAllSelect
                }
                mMemoryAccelerationAdapter?.notifyDataSetChanged()
                refreshCount()
            }
        }
    }


    /**
     *  refresh count
     */
    private fun refreshCount() {

        // The section labels use types 2 to 5, which count only selected items. The select and
        // commit labels use type 1, the selected total over all four lists.
        tv_system_number.text = formatSize(getNumber(2))
        tv_installation_package_number.text = formatSize(getNumber(3))
        tv_large_file_number.text = formatSize(getNumber(4))
        tv_memory_acceleration_number.text = formatSize(getNumber(5))
        val selectNumber = formatSize(getNumber(1))
        tv_select_number.text = "已选择$selectNumber"
        tv_commit.text = "立即清理$selectNumber"


        // The all-select flag is recomputed only for non-empty lists. For an empty list it keeps
        // whatever the last header tap set, and the icon follows that.
        if (mSystemList.size > 0) {
            mSystemIsAllSelect = judgeIsAllSelect(mSystemAdapter)
        }
        im_system_select.setImageResource(
            if (mSystemIsAllSelect) R.mipmap.ic_section_all_select
            else R.mipmap.ic_section_not_all_select
        )


        if (mInStallationPackageList.size > 0) {
            mInStallationPackageIsAllSelect = judgeIsAllSelect(mInStallationPackageAdapter)
        }
        im_installation_package_select.setImageResource(
            if (mInStallationPackageIsAllSelect) R.mipmap.ic_section_all_select
            else R.mipmap.ic_section_not_all_select
        )

        if (mLargeFileList.size > 0) {
            mLargeFileIsAllSelect = judgeIsAllSelect(mLargeFileAdapter)
        }
        im_large_file_select.setImageResource(
            if (mLargeFileIsAllSelect) R.mipmap.ic_section_all_select
            else R.mipmap.ic_section_not_all_select
        )

        if (mMemoryAccelerationList.size > 0) {
            mMemoryAccelerationIsAllSelect = judgeIsAllSelect(mMemoryAccelerationAdapter)
        }
        im_memory_acceleration_select.setImageResource(
            if (mMemoryAccelerationIsAllSelect) R.mipmap.ic_section_all_select
            else R.mipmap.ic_section_not_all_select
        )


    }

    /**
     * The when subject is the number of selected items: a null adapter or zero selected gives
     * false, and a count equal to the data size gives true. Example: 3 of 3 selected returns true,
     * 2 of 3 returns false, and an empty list returns false because its count of 0 matches the
     * first branch.
     */
    fun judgeIsAllSelect(adapter: DeepClearAdapter?): Boolean =
        when (adapter?.data?.filter { it.isSelect }?.size) {
            null, 0 -> false
            adapter?.data?.size -> true
            else -> false
        }


    /**
     * 根据类型获取对应的数量
     * @type 1：取选中的清理   0：取全部   2. 取系统选中类型  3：apk类型  4大文件
     *       5 ：运行内存类型
     */
    fun getNumber(type: Int = 0): Long {
        // The sums are built in order and return early, so type 3 still sums the system list
        // before returning the apk sum. Example: selected sizes of 100, 200, 0 and 50 give 350 for
        // type 1, while type 4 returns 0. Any type other than 0 counts only selected items, so a
        // type outside 0 to 5 also returns the selected total over all lists.
        val systemNumber = getListNumber(mSystemList, type)
        if (type == 2) return systemNumber
        val apkNumber = getListNumber(mInStallationPackageList, type)
        if (type == 3) return apkNumber
        val largeFileNumber = getListNumber(mLargeFileList, type)
        if (type == 4) return largeFileNumber
        val memoryAccelerationNumber = getListNumber(mMemoryAccelerationList, type)
        if (type == 5) return memoryAccelerationNumber
        return (systemNumber + apkNumber + largeFileNumber + memoryAccelerationNumber)
    }

    /**
     * 返回对应list数组和类型的大小之和
     * @mList 需要计算的数组
     * @type 0：返回全部大小之和  其他：返回CustomItemData.isSelect = true 的大小之和
     */
    fun getListNumber(mList: MutableList<CustomItemData>, type: Int): Long {
        // An empty list returns 0 for any type.
        var number = 0L
        mList.forEach {
            if (type == 0) {
                number += it.size
            } else {
                if (it.isSelect) {
                    number += it.size
                }
            }

        }
        return number
    }

    /**
     * 显示提示框
     */
    private fun showDialog(cuteNumber: String) {
        // cuteNumber is the formatted selected total from onBackPressed, and it is shown inside
        // the warning text.
        val dialog = ConfirmDialog(
            this, "确认要退出吗", "${cuteNumber}垃圾未清理，垃圾过多会造成手机卡顿",
            "继续清理", "确认退出"
        )
        dialog.setClickListener(object : ConfirmDialog.ClickListener {
            override fun onClickAgree() {
                // A scan that the back press cancelled starts again. Otherwise commitTodo may only
                // show a toast and return when nothing is selected. The dialog is dismissed either
                // way and the screen stays open.
                if (mSystemAdapter == null) startScan() else commitTodo()
                dialog.dismiss()
            }

            // This is the only way out of the back-press path, since onBackPressed does not call
            // super.
            override fun onClickCancel() {
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }


    /**
     * 去清理
     */
    fun commitTodo() {
        // The selection is read from each adapter's data, not from the list fields. Before the
        // first completed scan the adapters are null, so the ?. calls skip them and the list stays
        // empty.
        val mTempList = mutableListOf<CustomItemData>()
        mSystemAdapter?.data?.forEach {
            if (it.isSelect) {
                mTempList.add(it)
            }
        }
        mInStallationPackageAdapter?.data?.forEach {
            if (it.isSelect) {
                mTempList.add(it)
            }
        }
        mLargeFileAdapter?.data?.forEach {
            if (it.isSelect) {
                mTempList.add(it)
            }
        }
        mMemoryAccelerationAdapter?.data?.forEach {
            if (it.isSelect) {
                mTempList.add(it)
            }
        }

        // With nothing selected, the user gets a toast and no dialog.
        if (mTempList.size == 0) {
            ToastUtils.showShort("请先选择文件哦")
            return
        }

        // The count of selected items, not their size in bytes, is passed on. Deletion runs only
        // inside the block handed to showConfirmDialog.
        showConfirmDialog(mTempList.size) {
            deleteApkOrLargeFile(mTempList)
        }
    }


    /**
     * 删除apk安装包，大文件
     */
    private fun deleteApkOrLargeFile(mTempList: List<CustomItemData>?) {
        // Null or empty input does nothing, and the screen stays open.
        if (mTempList != null && mTempList.isNotEmpty()) {
            // Taken before any deletion, so the figure passed on reflects the selection being
            // cleaned.
            val rubbishNumber = formatRubbishSize(getNumber(1))

            mTempList.forEach {
                // Only apk, pdf, zip, image and video items reach deletePath. Items of other types
                // match no branch, yet they still count in the totals saved below.
                when (it.type) {
                    FileManager.TYPE_APK, FileManager.TYPE_PDF, FileManager.TYPE_ZIP -> {
                        //删除安装包
                        FileManager.getInstance(this).deletePath(it.path)
                    }
                    FileManager.TYPE_IMAGE -> {
                        //图片
                        FileManager.getInstance(this).deletePath(it.path)
                    }
                    FileManager.TYPE_VIDEO -> {
                        //视频
                        FileManager.getInstance(this).deletePath(it.path)
                    }
                }
            }

            // Stores the clean time in whole seconds under the key deepCleanTime.
            MmkvUtil.set("deepCleanTime", System.currentTimeMillis() / 1000)
            // Saves the selected totals of the system, apk and memory lists. The large-file total
            // is not among the arguments.
            CleanNumberSaveLocalUtils.saveLocalInfo(getNumber(2), getNumber(3), getNumber(5))
            // Subscribers on the default EventBus receive clear_complate. This screen then starts
            // CleaningActivity with type 1 and the formatted size, and closes.
            EventBus.getDefault().post(MessageEvent(event = "clear_complate"))
            startActivity<CleaningActivity>("type" to 1, "rubbishNumber" to rubbishNumber)
            finish()
        }

    }


}
