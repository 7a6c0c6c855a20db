package com.ly.clear.woodpecker.ui.wb

import android.content.Context
import android.content.Intent
import com.ly.clear.woodpecker.util.MmkvUtil

/**
 * Opens agreement and list pages in [WebYHActivity].
 */
object WebJHelper {

    /**
     * Opens the page whose URL is saved under [key] (the splash saves "user_agreement",
     * "privacy_agreement", "sdk_list_agreement", ... from the agreement config). [type] tells
     * where the page is opened from; the page is the same.
     */
    @JvmStatic
    @JvmOverloads
    @Suppress("UNUSED_PARAMETER")
    fun showWebByKey(context: Context, key: String, title: String, type: Int = 0) {
        showWeb(context, MmkvUtil.getString(key), title)
    }

    @JvmStatic
    fun showWeb(context: Context, url: String?, title: String) {
        context.startActivity(
            Intent(context, WebYHActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
        )
    }
}
