package com.ly.clear.woodpecker.ui.home

import android.content.Intent
import app.common.core.base.permission.requestPermissions
import app.common.core.base.user.ItemLimit
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import navigation.common.ui.internals.ActivityLauncher

class NewHomeFragmentInitListener4(private val fragment: NewHomeFragment) :
    RxUtils.OnEvent {
    override fun onEventClick() {
        // A null token counts as non-VIP. The || stops before isVip() when the token is null.
        if (ItemLimit.getInstance().userToken == null || ItemLimit.getInstance().userToken.isVip() == 0) {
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
        } else {
            fragment.requireActivity()
                .requestPermissions(*fragment.permissionExternalHaveQueryAllPackages) {
                    // On this branch "isFirst" is written only when the permission callback runs,
                    // unlike NewHomeFragmentInitListener3, which sets it before asking.
                    MmkvUtil.set(
                        "isFirst",
                        true
                    )
                    ActivityLauncher.startActivity(
                        fragment.requireActivity(),
                        ExcessiveActivity::class.java,
                        arrayOf<Pair<String, Any?>>("type" to 4)
                    )
                }
        }
    }
}
