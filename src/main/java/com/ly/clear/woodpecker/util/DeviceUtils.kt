package com.ly.clear.woodpecker.util

/** The device id the server knows this device by: the SDK's stored id, so both names agree. */
object DeviceUtils {

    @JvmStatic
    fun getUniqueDeviceId(): String = com.gzh.base.ybuts.DeviceUtils.getUniqueDeviceId()
}
