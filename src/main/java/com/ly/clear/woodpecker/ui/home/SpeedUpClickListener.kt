/*
 * Handles the speed-up tap with the same two outcomes as the running-clean listener, but with the
 * condition written the other way round. A non-null token with a non-zero isVip() gets the
 * permission check including package queries, then ExcessiveActivity with type 4. Everyone else
 * goes to VipOpenConfirmActivity with isFromCleanComplete set to true.
 */
package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import com.app.base.common.ext.checkPermission
import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import org.jetbrains.anko.internals.AnkoInternals

class SpeedUpClickListener(private val fragment: NewHomeFragment) :
    RxUtils.OnEvent {
    override fun onEventClick() {
        // VIP users go to the cleaner, everyone else to the VIP offer
        if (UserManager.getInstance().token != null && UserManager.getInstance().token.isVip() != 0) {
            MmkvUtil.set(
                "isFirst",
                true
            )
            // ExcessiveActivity starts only from the checkPermission callback, after "isFirst" has
            // already been written above.
            fragment.requireActivity()
                .checkPermission(fragment.getPermissionExternalHaveQueryAllPackages()) {
                    AnkoInternals.internalStartActivity(
                        fragment.requireActivity(),
                        ExcessiveActivity::class.java,
                        arrayOf<Pair<String, Any?>>("type" to 4)
                    )
                }
        } else {
            // The non-VIP path writes the same flag before navigating, so every tap stores it.
            MmkvUtil.set(
                "isFirst",
                true
            )
            fragment.startActivity(
                Intent(
                    fragment.requireActivity(),
                    VipOpenConfirmActivity::class.java
                ).putExtra("isFromCleanComplete", true)
            )
        }
    }
}
