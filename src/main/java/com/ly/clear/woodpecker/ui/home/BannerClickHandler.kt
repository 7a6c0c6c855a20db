/*
 * Routes a banner tap, given as an index, to one of four clean-up flows of the home fragment.
 * Index 1 goes straight to jumpDeepClean. Index 2, index 3 and every other value first check the
 * logged-in token, and send users with no token or with isVip of 0 to VipOpenConfirmActivity. VIP
 * users go on to a permission check whose action object receives this handler, or, in the last
 * branch, to a result screen when a recent clean is recorded.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import com.app.base.common.ext.checkPermission
import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.ui.optimize.PhoneCleanResultActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Implements the Int function type, so an instance can be handed directly wherever an Int callback
 * is expected.
 */
class BannerClickHandler(val fragment: NewHomeFragment) : (Int) -> Unit {

    override operator fun invoke(i: Int) {

        if (i == 1) {

            fragment.jumpDeepClean(1)
        } else if (i == 2) {

            // The null test comes first, so the !! on the second read of the token only runs when
            // a token exists.
            if (UserManager.getInstance().token == null || UserManager.getInstance().token!!.isVip == 0) {
                MmkvUtil.set("isFirst", true)
                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        VipOpenConfirmActivity::class.java
                    ).putExtra("isFromCleanComplete", true)
                )
            } else {
                MmkvUtil.set("isFirst", true)
                val activity = fragment.requireActivity()
                // This branch asks for the permission set that includes the package query, while
                // index 3 and the last branch use getPermissionExternal.
                val permissionExternal = fragment.getPermissionExternalHaveQueryAllPackages()
                activity.checkPermission(
                    permissionExternal,
                    BannerSpeedUpAction(this)
                )
            }
        } else if (i == 3) {
            if (UserManager.getInstance().token == null || UserManager.getInstance().token!!.isVip == 0) {
                MmkvUtil.set("isFirst", true)
                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        VipOpenConfirmActivity::class.java
                    ).putExtra("isFromCleanComplete", true)
                )
            } else {
                fragment.requireActivity().checkPermission(
                    fragment.getPermissionExternal(),
                    BannerAutoCleanAction(this)
                )
            }
        } else {
            // Any index other than 1, 2 or 3, including 0 or a negative number, lands here.
            if (UserManager.getInstance().token == null || UserManager.getInstance().token!!.isVip == 0) {
                MmkvUtil.set("isFirst", true)
                fragment.startActivity(
                    Intent(
                        fragment.requireActivity(),
                        VipOpenConfirmActivity::class.java
                    ).putExtra("isFromCleanComplete", true)
                )
            } else {
                val mmkvTime = MmkvUtil.getLong("weixinCleanTime") //获取上次清理时间
                val currentTimeMilli = System.currentTimeMillis() / 1000 //系统当前时间
                // Opens the result screen when the stored value is within 600 of the current epoch
                // seconds. For example, a stored 1000 and a current 1500 give 500, so
                // PhoneCleanResultActivity opens with clean_type 2 instead of a new permission
                // check.
                if (currentTimeMilli - mmkvTime < 10 * 60) {
                    AnkoInternals.internalStartActivity(
                        fragment.requireActivity(), PhoneCleanResultActivity::class.java,
                        arrayOf("clean_type" to 2)
                    )
                } else {
                    fragment.requireActivity().checkPermission(
                        fragment.getPermissionExternal(),
                        BannerWeixinCleanAction(this)
                    )
                }
            }
        }
    }
}
