/*
 * A full-screen dialog on a translucent black background that names and explains one permission,
 * chosen by code "0" or "1". show() displays it only while the flag for its code is unset, and
 * dismiss() sets that flag, so an instance appears at most once. Any other code, including null,
 * never shows. Back finishes the owner activity, and every key is consumed.
 */
package com.ly.clear.woodpecker.ui.splash

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.TextView

import com.ly.clear.woodpecker.R

class PermissionDialog(context: Context, code: String?) : Dialog(context) {
    var code: String? = "0"
    var isDismiss :Boolean =false
    var isDismiss1 :Boolean =false
    init {
        // Overwrites the "0" default, so a null argument stays null and show() then does nothing.
        this.code = code
    }

    private fun initView() {
        when (this.code) {
            "0" -> {
                findViewById<TextView>(R.id.tv_permission_name).text = "设备权限"
                findViewById<TextView>(R.id.tv_permission_content).text = "用于识别设备，进行设备安全保障等功能"
            }
            "1" -> {
                findViewById<TextView>(R.id.tv_permission_name).text = "存储权限"
                findViewById<TextView>(R.id.tv_permission_content).text = "用于缓存图片，存储相关必要信息"
            }
        }
    }

    /**
     * 隐藏
     */
    override fun dismiss() {
        Log.e("Permissdialog", "dismiss:" + System.currentTimeMillis()+" code = "+code)

        when (this.code) {
            "0" -> { isDismiss = true }
            "1" -> { isDismiss1 = true}
        }
        super.dismiss()
    }

    /**
     * 创建
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_permission)

        window!!.setBackgroundDrawable(ColorDrawable(Color.parseColor("#80000000")))

        //设置宽高
            window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)


    }

    /**
     * 暴击返回，退出页面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        // Returning true consumes every key, so Back never goes through the default cancel
        // handling.
        return true
    }

    /**
     * 显示
     */
    override fun show() {
        Log.e("Permissdialog", "show:" + System.currentTimeMillis()+" code = "+code)
        when (this.code) {
            "0" -> if (!isDismiss){
                super.show()
                // The text is filled after super.show() because the first show runs onCreate,
                // which sets the content view. Before that, the TextViews cannot be found.
                initView()
            }
            "1" -> if (!isDismiss1){
                super.show()
                initView()
            }
        }
       }
}
