/*
 * Lists the apps installed on the device that are not system apps and lets the user start
 * uninstalling one of them. While the screen opens, a scanning layout is visible. startScan's
 * Flowable completes on the main thread, which hides that layout, shows the info layout and runs
 * initAppMap. initAppMap rebuilds mList from the package manager, removes duplicates and passes
 * the list to the adapter. onResume runs it again, so an uninstall made from the system prompt
 * shows up when the user returns. A long press on a row opens a confirmation dialog whose agree
 * button calls deleteApp.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.adapter.AppListAdapter
import com.ly.clear.woodpecker.bean.AppListBean
import com.ly.clear.woodpecker.dialog.ConfirmDeleteDialog
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashSet

class AppListActivity : BaseYHActivity(){


    /**
     * initAppMap replaces this with a new list from uniqList2 on each scan, so an earlier
     * reference goes stale.
     */
    var mList: MutableList<AppListBean> = ArrayList()
    /**
     * Kept so onDestroy can dispose the scan before its completion block touches the views.
     */
    var mdDisposable : Disposable? = null

    private fun initAppMap() {
        // Clearing first means repeated calls from startScan and onResume rebuild the list rather
        // than add to it.
        if (mList.size > 0) mList.clear()
        val packageInfos = packageManager
            .getInstalledPackages(0)
        for (i in packageInfos.indices) {
            val packageInfo = packageInfos[i]
            // Apps with FLAG_SYSTEM set are skipped before their label and icon are loaded.
            if (packageInfo!!.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) continue
            val appName = packageInfo.applicationInfo.loadLabel(packageManager).toString()
            val appProcessName = packageInfo.applicationInfo.packageName
            val iconDrawable =
                packageInfo.applicationInfo.loadIcon(packageManager)
            // An app is kept only if it is neither this app nor the other listed package, has an
            // icon and has a non-empty label.
            if (!appProcessName.equals("com.ly.clear.woodpecker") &&
                !appProcessName.equals("com.cmic.mmnes") &&
                packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0 &&
                appProcessName != "com.ly.clear.woodpecker" &&
                iconDrawable != null && !appName.isNullOrEmpty()
            ) {
                val applicationInfo = AppListBean(
                    appName, appProcessName,
                    iconDrawable
                )
                mList.add(applicationInfo)
            }
        }
        // Result order follows HashSet iteration, not the order the package manager returned.
        mList = uniqList2(mList)
        mAdapter?.setNewData(mList)
    }

    private fun startScan(){

        // The source emits no items and completes at once. Its only job is to reach the main
        // thread, where doOnComplete swaps the layouts and loads the list.
        mdDisposable = Flowable.create<Int>({ emitter -> emitter.onComplete() }, BackpressureStrategy.ERROR).subscribeOn(
            Schedulers.io()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                findViewById<RelativeLayout>(R.id.rl_scaning).visibility= View.GONE
                findViewById<LinearLayout>(R.id.ll_info).visibility= View.VISIBLE
                initAppMap()
            }.subscribe()
    }

    var mAdapter:AppListAdapter? = null
    override fun initData() {


        mAdapter = AppListAdapter(this)
        findViewById<RecyclerView>(R.id.recycle).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recycle).adapter = mAdapter

        // The position is not used; the dialog receives only the row's icon.
        mAdapter?.setOnItemLongClick { position, item ->


            val dialog = ConfirmDeleteDialog(this,item.icon)
            dialog.setOnAgreeListener(object : ConfirmDeleteDialog.OnAgreeListener {
                override fun onClickAgree() {
                    deleteApp(item)
                }
            })
            dialog.show()
        }
    }

    /**
     * 卸载某个应用
     * @param bean
     */
    fun deleteApp(bean: AppListBean) {
        try {
            // Builds a URI such as package:com.example.app, which ACTION_DELETE uses to open the
            // system uninstall prompt. The uninstall itself happens outside this activity, and any
            // exception from launching it is ignored.
            val packageURI = Uri.fromParts("package", bean.package_name, null)
            val uninstallIntent = Intent(Intent.ACTION_DELETE, packageURI)
            startActivity(uninstallIntent)
        } catch (e: Exception) {
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.rl_waste));
       StatusBarUtil.darkMode(this,false)
        // Both the back-button handler and this control close the screen through onBackPressed.
        RxUtils.doubleClick(findViewById(R.id.im_finish), object : RxUtils.OnEvent {
            override fun onEventClick() {
               this@AppListActivity.onBackPressed()

            }
        })


        startScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here keeps the doOnComplete block from running after the activity is
        // destroyed.
        mdDisposable?.dispose()
    }

    override fun onBackPressed() {
        super.onBackPressed()


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_app_list
    }

    override fun onResume() {
        super.onResume()

        // This runs each time the screen returns to the foreground, for example after the
        // uninstall prompt closes, so removed apps drop out of the list.
        initAppMap()
    }

    fun uniqList2(list: List<AppListBean>): MutableList<AppListBean> {
        // Which entries count as duplicates depends on AppListBean's equals and hashCode.
        val set: Set<AppListBean> = HashSet(list)
        val uniqueList: MutableList<AppListBean> = ArrayList()
        uniqueList.addAll(set)
        return uniqueList
    }
}
