/*
 * Routes an auto-clean click by membership. Users with no token, or whose isVip() returns 0, go to
 * VipOpenConfirmActivity with isFromCleanComplete set. Everyone else goes through the
 * getPermissionExternal() check before AutomaticCleanActivity opens.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import cleaner.core.base.common.util.UserManager
import org.jetbrains.anko.internals.AnkoInternals
import com.app.base.common.ext.checkPermission

class AutoCleanClickListener(private val fragment:NewHomeFragment):RxUtils.OnEvent{
    override fun onEventClick() {
        // 非会员先跳转到开通会员页
        if (UserManager.getInstance().token==null||UserManager.getInstance().token!!.isVip()==0){
            MmkvUtil.set("isFirst",true)
            fragment.startActivity(
                Intent(fragment.requireActivity(), VipOpenConfirmActivity::class.java)
                    .putExtra("isFromCleanComplete", true)
            )
        }else{
            // The flag write and the launch run in the callback passed to checkPermission, not
            // directly.
            fragment.requireActivity().checkPermission(fragment.getPermissionExternal()) {
                MmkvUtil.set("isFirst",true)
                AnkoInternals.internalStartActivity(
                    fragment.requireActivity(),
                    AutomaticCleanActivity::class.java, arrayOf())
            }
        }

    }
}
