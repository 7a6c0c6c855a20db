/*
 * Handles the running-clean tap on the home fragment. Users with no token, or whose token reports
 * isVip() as 0, go to VipOpenConfirmActivity with isFromCleanComplete set to true. Other users go
 * through the permission check that includes package queries before ExcessiveActivity opens with
 * type 4. Both branches write "isFirst" as true.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import com.app.base.common.ext.checkPermission
import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import org.jetbrains.anko.internals.AnkoInternals

class RunningCleanClickListener(private val fragment: NewHomeFragment) :
    RxUtils.OnEvent {
    override fun onEventClick() {
        // Short-circuit evaluation means isVip() is only called once the token is known to be
        // non-null.
        if (UserManager.getInstance().token == null || UserManager.getInstance().token.isVip() == 0) {
            MmkvUtil.set(
                "isFirst",
                true
            )
            // requireActivity throws if the fragment is detached, so this must run while it is
            // attached.
            fragment.startActivity(
                Intent(
                    fragment.requireActivity(),
                    VipOpenConfirmActivity::class.java
                ).putExtra("isFromCleanComplete", true)
            )
        } else {
            fragment.requireActivity()
                .checkPermission(fragment.getPermissionExternalHaveQueryAllPackages()) {
                    // On this branch "isFirst" is written only when the permission callback runs,
                    // unlike SpeedUpClickListener, which sets it before asking.
                    MmkvUtil.set(
                        "isFirst",
                        true
                    )
                    AnkoInternals.internalStartActivity(
                        fragment.requireActivity(),
                        ExcessiveActivity::class.java,
                        arrayOf<Pair<String, Any?>>("type" to 4)
                    )
                }
        }
    }
}
