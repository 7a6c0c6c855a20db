// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry here
// serves: only the members this app calls. It sends nothing anywhere; each event is just logged.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        Log.i("MobclickAgent", "event $eventId from ${context.javaClass.simpleName}")
    }
}
