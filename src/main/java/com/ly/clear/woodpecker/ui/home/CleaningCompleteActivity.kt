/*
 * The screen shown after a cleaning run. It reads "type", "withinTenMinute" and "rubbishNumber"
 * from the launching intent to choose a result message and which follow-up cards to show. Those
 * cards then start other cleaning flows. The deep and memory cards are gated on a token whose
 * isVip() is not 0, and a deep clean within 600 s of the stored "deepCleanTime" relaunches this
 * screen in its no-data state instead of going to ExcessiveActivity. The summary texts add up APK
 * and large-file sizes from FileManager. The activity registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.ly.clear.woodpecker.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View

import com.bumptech.glide.Glide
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.MessageEvent
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil

import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import com.ly.clear.woodpecker.fileutils.FileManager
import cleaner.core.base.common.util.UserManager

import kotlinx.android.synthetic.main.local_double_cleaning.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.jetbrains.anko.internals.AnkoInternals

class CleaningCompleteActivity : BaseYHActivity() {
    /**
     * Selects the title and card layout in setViewShowOrGone; it is read from the intent and
     * defaults to 1. Only the values 1 to 4 change anything.
     */
    var type = 1
    /**
     * Stays "0.00" unless the intent carries "rubbishNumber". It is shown as an MB figure in both
     * result texts.
     */
    private var rubbishNumber = "0.00"
    /**
     * Set true only by the deep-clean relaunch below. Together with type 1 or 4 it switches
     * initView to tv_no_data.
     */
    var withinTenMinute = false
    override fun setLayoutId(): Int {
        return R.layout.local_double_cleaning
    }

    private fun setClickLisner() {
        RxUtils.doubleClick(tv_deep_commit, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // A null token and a token with isVip() equal to 0 are both sent to the VIP page,
                // and this screen is not finished in that case.
                if (UserManager.getInstance().token == null || UserManager.getInstance().token.isVip() == 0) {
                    startActivity(
                        Intent(
                            this@CleaningCompleteActivity,
                            VipOpenConfirmActivity::class.java
                        ).putExtra("isFromCleanComplete", true)
                    )
                } else {
                    // last deep clean finished less than ten minutes (600 s) ago
                    if (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("deepCleanTime") < 600) {
                        // Relaunching this activity with withinTenMinute true and type 1 makes the
                        // new instance show the no-data view instead of running another scan.
                        AnkoInternals.internalStartActivity(
                            this@CleaningCompleteActivity,
                            CleaningCompleteActivity::class.java,
                            arrayOf(
                                "withinTenMinute" to true,
                                "type" to 1
                            )
                        )

                    } else {
                        // No extras are passed, so ExcessiveActivity keeps its default type 1 and
                        // forwards to DeepCleanActivity when its animation ends.
                        AnkoInternals.internalStartActivity(
                            this@CleaningCompleteActivity,
                            ExcessiveActivity::class.java,
                            emptyArray()
                        )
                    }
                    // Reached on both VIP branches, so the current completion screen is never left
                    // in the back stack under the next step.
                    finish()
                }
            }
        })
        RxUtils.doubleClick(tv_memory_commit, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (UserManager.getInstance().token == null || UserManager.getInstance().token.isVip() == 0) {
                    startActivity(
                        Intent(
                            this@CleaningCompleteActivity,
                            VipOpenConfirmActivity::class.java
                        ).putExtra("isFromCleanComplete", true)
                    )
                } else {
                    // Type 4 makes ExcessiveActivity forward to PhoneSpeedActivity after its count
                    // animation.
                    AnkoInternals.internalStartActivity(
                        this@CleaningCompleteActivity,
                        ExcessiveActivity::class.java,
                        arrayOf("type" to 4)
                    )
                    finish()
                }
            }
        })
        RxUtils.doubleClick(tv_install_package_commit, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Unlike the other two cards, the install-package card has no VIP check.
                AnkoInternals.internalStartActivity(
                    this@CleaningCompleteActivity,
                    LargeFileAndInstallPackageCleanActivity::class.java,
                    arrayOf("type" to 3)
                )
                finish()
            }
        })
        RxUtils.doubleClick(iv_com_back, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
    }

    private fun setViewShowOrGone() {
        // The card for the flow that just finished is hidden. For example, type 3 hides
        // cl_install_package, while type 2 hides nothing. Any other value leaves the layout
        // defaults untouched.
        when (type) {
            1 -> {
                tv_common_title.text = "深度清理"
                cl_deep.visibility = View.GONE
                cl_memory.visibility = View.VISIBLE
                cl_install_package.visibility = View.VISIBLE
            }
            2 -> {
                tv_common_title.text = "大文件清理"
                cl_deep.visibility = View.VISIBLE
                cl_memory.visibility = View.VISIBLE
                cl_install_package.visibility = View.VISIBLE
            }
            3 -> {
                tv_common_title.text = "安装包清理"
                cl_deep.visibility = View.VISIBLE
                cl_memory.visibility = View.VISIBLE
                cl_install_package.visibility = View.GONE
            }
            4 -> {
                tv_common_title.text = "一键加速"
                cl_deep.visibility = View.VISIBLE
                cl_memory.visibility = View.GONE
                cl_install_package.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Adds the size of every APK that FileManager returns. An empty list gives 0.
     */
    fun getPkgNumber(): Long {
        var sum = 0L
        FileManager.getInstance(this).getFilesByType(FileManager.TYPE_APK).forEach {
            sum += it.size
        }
        return sum
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        MmkvUtil.set("isFirst", true)
        // Must stay paired with the unregister in onDestroy, or EventBus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, rl_com_title)
        type = intent.getIntExtra("type", 1)
        withinTenMinute = intent.getBooleanExtra("withinTenMinute", false)
        // Types 2 and 3 ignore withinTenMinute and always show the result block.
        if ((type == 1 || type == 4) && withinTenMinute) {
            rl_have_data.visibility = View.GONE
            tv_no_data.visibility = View.VISIBLE
        } else {
            // Without a "rubbishNumber" extra, a generic completion message is shown instead of an
            // MB figure.
            if (intent.getStringExtra("rubbishNumber") == null) {
                rl_have_data.visibility = View.VISIBLE
                tv_no_data.visibility = View.GONE
                tv_have_data_title.text = "已加速完成"
                tv_have_data_details.text = "快来体验更多功能"
            } else {
                rubbishNumber = intent.getStringExtra("rubbishNumber")!!
                rl_have_data.visibility = View.VISIBLE
                tv_no_data.visibility = View.GONE
                // For example, "12.50" produces a title and a detail line that both contain
                // "12.50MB".
                tv_have_data_title.text = "${rubbishNumber}MB垃圾已清理"
                tv_have_data_details.text = "为您节省${rubbishNumber}MB存储空间"
            }
        }
        setViewShowOrGone()
        setClickLisner()
        // Each FileManager call walks the whole storage, so the APK sum is read once for both texts.
        val pkgNumber = getPkgNumber()
        // The red figure is the APK sum plus the sizes of FileManager's largeFile list, formatted
        // by FileSizeUtils. Html.fromHtml renders the font colour.
        tv_sum_number.text = Html.fromHtml(
            "已发现<font color='#F02525'>${
                FileSizeUtils.formatSize(
                    pkgNumber + FileManager.getInstance(this).largeFile.sumOf { it.size }
                )
            }</font>垃圾"
        )
        // The percentage is not measured. (0..10).random() + 60 yields an integer from 60 to 70
        // inclusive.
        tv_memory_scale.text = Html.fromHtml(
            "内存占用<font color='#F02525'>${
                (0..10).random() + 60
            }%</font>"
        )
        // The install-package card shows only the APK part of the total above.
        tv_pkg_number.text = "${FileSizeUtils.formatSize(pkgNumber)}待清理"
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Pauses this activity's Glide image requests while it is closing.
        Glide.with(this).pauseRequests()
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        when (messageEvent.event) {
            "update_user_date" -> {

            }
            "vip_open_success" -> {

            }
        }
    }


}
