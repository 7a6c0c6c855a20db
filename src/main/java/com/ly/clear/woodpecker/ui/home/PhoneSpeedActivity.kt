/*
 * Shows a speed-up screen that lists the user-installed apps next to a simulated memory-usage
 * figure, and lets the user toggle apps before continuing. initView fills the header and builds
 * the list through initAppMap. The list items hold a selection flag that row taps change and
 * commitTodo reads. Both the back arrow and the system back key open a confirm dialog: its agree
 * path also calls commitTodo and its cancel path closes the screen. commitTodo moves on to
 * CheckOptimizationActivity only when at least one app is selected.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ly.clear.woodpecker.dialog.ConfirmDialog
import app.core.base.common.memory.DeviceInfo
import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.PhoneSpeedAdapter
import com.ly.clear.woodpecker.bean.AppListBean
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.ui.splash.CheckOptimizationActivity
import com.ly.clear.woodpecker.util.ArithUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.ScaleAnimtion
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import kotlin.jvm.internal.Ref
import java.util.ArrayList
import java.util.Collections

class PhoneSpeedActivity : BaseYHActivity() {

    /**
     * The adapter is created during field initialization, before any view exists. The list it
     * shows is filled later in initAppMap.
     */
    var mAdapter: PhoneSpeedAdapter = PhoneSpeedAdapter(this)
    var mList: MutableList<AppListBean> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_speed
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ry_top))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showDialog()
            }
        })
        findViewById<TextView>(R.id.tv_title).text = "一键加速"

        ScaleAnimtion.animate(findViewById<ImageView>(R.id.iv_phone_speed))
        // Picks a random percentage from 60 to 70 inclusive, because random over 0..10 includes
        // both ends.
        var ratio = (0..10).random() + 60
        findViewById<TextView>(R.id.tv_user_tatio).text = ratio.toString()
        val totalMemory = DeviceInfo.totalMemory(this)
        // Scales total memory by the percentage. For example, a total of 4,000,000,000 bytes and a
        // ratio of 65 give 2,600,000,000, which is shown against the formatted total.
        var size = totalMemory * ArithUtil.div(ratio.toDouble(), 100.0)
        findViewById<TextView>(R.id.tv_use_size).text =
            "${FileSizeUtils.formatSize(size.toLong())}/${FileSizeUtils.formatSize(totalMemory)}"

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_speed), object : RxUtils.OnEvent {
            override fun onEventClick() {
                commitTodo()
            }
        })

        initAppMap()
    }

    private fun initAppMap() {
        //把系统应用刨除掉
        val packageInfoList = packageManager.getInstalledPackages(0)

        for (info: PackageInfo in packageInfoList) {
            // Skips apps that carry the system flag before their label and icon are loaded.
            if (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) continue
            // 获取应用名称
            val appName = info.applicationInfo.loadLabel(packageManager).toString()
            // 获取应用包名
            val packageInfo = info.applicationInfo.packageName

            // 获取应用图标
            val icon = info.applicationInfo.loadIcon(packageManager)

            if ("com.ly.clear.woodpecker" == packageInfo) {
                continue
            }

            if ("com.cmic.mmnes" == packageInfo) {
                continue
            }

            if (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                continue
            }

            if (packageInfo == "com.ly.clear.woodpecker") {
                continue
            }

            if (icon == null || appName.isEmpty()) {
                continue
            }

            val appItem = AppListBean(appName, packageInfo, icon, true)
            mList.add(appItem)
        }

        // Kept apps are gathered in the order the package manager returns them and then shuffled,
        // so the on-screen order can change on each visit.
        Collections.shuffle(mList)

        findViewById<RecyclerView>(R.id.rv_app_lise).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_app_lise).adapter = mAdapter

        mAdapter.setList(mList)

        // Tapping a row flips the isSelect flag of that item in the adapter's data and redraws
        // only that row, so commitTodo sees the change.
        mAdapter.setOnItemClick { position, item ->
            var data: AppListBean = mAdapter.data.get(position)
            data.isSelect = !data.isSelect
            mAdapter.notifyItemChanged(position)
        }
    }

    override fun initData() {
    }

    override fun onBackPressed() {

        showDialog()
    }


    private fun showDialog() {
        // The dialog is held in a reference object, so the listener created below can dismiss the
        // same instance.
        val dialog = Ref.ObjectRef<ConfirmDialog>()
        dialog.element = ConfirmDialog(
            this,
            "确认要退出吗",
            "常驻软件过多会造成手机卡顿",
            "继续清理",
            "确认退出"
        )

        dialog.element.setClickListener(object : ConfirmDialog.ClickListener {
            override fun onClickAgree() {
                // commitTodo may already start the next screen and finish this activity before the
                // dismiss call below runs.
                commitTodo()

                dialog.element.dismiss()
            }

            override fun onClickCancel() {
                dialog.element.dismiss()

                finish()
            }
        })
        dialog.element.show()
    }

    fun commitTodo() {
        // Keeps only the selected entries of the adapter's current data. An empty list, or one
        // with nothing selected, shows a toast and leaves the screen open.
        var selectData = mAdapter.data?.filter {
            it.isSelect
        }
        if (selectData!!.size != 0) {
            // isSpash is passed as false. Finishing afterwards removes this screen, so going back
            // from the next screen does not return here.
            startActivity(Intent(this, CheckOptimizationActivity::class.java).putExtra("isSpash", false))

            finish()
        } else {
            ToastUtils.showShort("请选择加速软件哦")
        }
    }
}
