/*
 * Builds the online customer-service screen in initView: a back button that finishes the activity,
 * plus four entries whose taps are registered through RxUtils.doubleClick. One entry copies a
 * fixed number to the clipboard, one opens FeedbackYHActivity, one asks for CALL_PHONE and dials a
 * fixed number, and one shows a RefundApplyDialog. The only state kept between taps is that
 * dialog.
 */
package com.ly.clear.woodpecker.ui.mine

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tbruyelle.rxpermissions2.Permission
import com.ly.clear.woodpecker.dialog.PermissionDeniedDialog
import app.ui.dialog.RefundApplyDialog
import io.reactivex.functions.Consumer
import org.jetbrains.anko.internals.AnkoInternals

class OnlineServiceActivity : BaseYHActivity() {
    private val accessId: String = "YOUR_ACCESS_ID"
    private var refundApplyDialog: RefundApplyDialog? = null

    override fun setLayoutId(): Int = R.layout.activity_online_service

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {

        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, rlTop)

        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "在线客服"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val tvQqEnter: TextView = findViewById(R.id.tv_qq_enter)
        RxUtils.doubleClick(tvQqEnter, object : RxUtils.OnEvent {
            override fun onEventClick() {
                //获取剪贴板管理器：
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText("Label", "100000000")
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                // The toast is shown only after setPrimaryClip returns. It uses the application
                // context, so the toast holds no reference to this activity.
                Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
            }
        })

        val tvFeedback: TextView = findViewById(R.id.tv_feedback)
        RxUtils.doubleClick(tvFeedback, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The empty array means no extras are put into the intent that starts
                // FeedbackYHActivity.
                AnkoInternals.internalStartActivity(this@OnlineServiceActivity, FeedbackYHActivity::class.java, emptyArray())
            }
        })

        val tvReport: TextView = findViewById(R.id.tv_report)
        RxUtils.doubleClick(tvReport, object : RxUtils.OnEvent {
            // The Disposable returned by subscribe is not kept, so the CheckResult lint warning is
            // suppressed.
            @SuppressLint("CheckResult")
            override fun onEventClick() {
                // requestEach emits one Permission for each requested permission, so with only
                // CALL_PHONE requested, accept runs once per tap.
                RxPermissions(this@OnlineServiceActivity).requestEach(Manifest.permission.CALL_PHONE).subscribe(object : Consumer<Permission> {
                    override fun accept(value: Permission) {
                        if (value.granted) {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // and it needs the CALL_PHONE grant checked just above.
                            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"))
                            startActivity(intent)
                        } else {
                            // On denial a PermissionDeniedDialog is shown instead of placing the call.
                            PermissionDeniedDialog(this@OnlineServiceActivity,2).show()
                        }
                    }
                })
            }
        })

        var tvRefundApply: TextView = findViewById(R.id.tv_refund_apply)
        RxUtils.doubleClick(tvRefundApply, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is created on the first tap and then reused, so later taps show the
                // same instance.
                if (refundApplyDialog == null) {
                    refundApplyDialog = RefundApplyDialog(this@OnlineServiceActivity)
                }
                refundApplyDialog!!.show()
            }
        })
    }
}
