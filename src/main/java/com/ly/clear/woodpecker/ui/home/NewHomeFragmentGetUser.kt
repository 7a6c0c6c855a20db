/*
 * Refreshes the user token as a suspend extension on NewHomeFragment by sending the caller's map
 * and the device id. When the response has code 200 and non-null data, it records the refresh time
 * under "getuser_home", stores the token in the shared UserManager and posts an "update_user_date"
 * event.
 */
package com.ly.clear.woodpecker.ui.home

import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.bean.MessageEvent
import com.ly.clear.woodpecker.util.DeviceUtils
import com.ly.clear.woodpecker.util.MmkvUtil
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

/**
 * The map is read through map.element when the call is made, so the caller must fill the Ref
 * before invoking, from inside a coroutine.
 */
suspend fun NewHomeFragment.newHomeFragmentGetUser(map :Ref.ObjectRef<Map<String, Any>>) {
        try {
            val result =
                YHRetrofitClient(2)
                    .service
                    .getToken(
                        map.element,
                        DeviceUtils.getUniqueDeviceId()
                    )
            // A non-200 code or null data is ignored silently, so the timestamp and token keep
            // their previous values.
            if (result.code == 200 && result.data != null) {
                // Stored in whole seconds, for example 5999 ms becomes 5.
                MmkvUtil.set(
                    "getuser_home",
                    System.currentTimeMillis() / 1000
                )
                UserManager.getInstance().token = result.data
                if (UserManager.getInstance().token != null) {
                    EventBus.getDefault().post(
                        MessageEvent(
                            event = "update_user_date"
                        )
                    )
                }
            }

        } catch (e : Exception) {
            // A failed request leaves the current token untouched
        }

}
