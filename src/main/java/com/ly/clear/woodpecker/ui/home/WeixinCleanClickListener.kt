/*
 * Handles the WeChat clean entry inside fragment.jumpTodo. It compares the stored
 * "weixinCleanTime" with now in seconds to choose between the result screen and a new clean
 * started after the storage permission is granted.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import com.ly.clear.woodpecker.ui.optimize.PhoneCleanResultActivity
import com.ly.clear.woodpecker.ui.optimize.WeixinOptimizeLoadingActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import org.jetbrains.anko.internals.AnkoInternals
import com.app.base.common.ext.checkPermission

class WeixinCleanClickListener(private val fragment:NewHomeFragment):RxUtils.OnEvent{
    override fun onEventClick() {
        fragment.jumpTodo {
            // 十分钟内清理过，直接显示结果页
            if (System.currentTimeMillis() / 1000 - MmkvUtil.getLong("weixinCleanTime") < 60 * 10) {
                // For example, stored 2000 and now 2599 gives 599, which is under 600, so the
                // result opens with clean_type 2; at 2600 a new clean starts.
                AnkoInternals.internalStartActivity(fragment.requireActivity(), PhoneCleanResultActivity::class.java, arrayOf("clean_type" to 2))
            } else {
                // 否则默认清除一次先
                fragment.requireActivity().checkPermission(fragment.getPermissionExternal()) {
                    fragment.startActivity(Intent(fragment.requireActivity(), WeixinOptimizeLoadingActivity::class.java))
                }
            }
        }

    }
}
