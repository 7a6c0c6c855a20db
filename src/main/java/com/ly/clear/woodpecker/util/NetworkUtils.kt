/*
 * Network check through the application context's ConnectivityManager.
 */
package com.ly.clear.woodpecker.util

import android.content.Context
import android.net.ConnectivityManager
import com.ly.clear.woodpecker.app.MyYHApplication

/** True when the device has a connected network. */
@Suppress("DEPRECATION")
fun isInternetAvailable(): Boolean {
    val cm = MyYHApplication.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return false
    // Both a missing ConnectivityManager and no active network give false.
    return cm.activeNetworkInfo?.isConnected == true
}
