// Stand-in for the com.gzh.base SDK's ad/config entry point (com.gzh.base.YSky), which no registry
// here serves: only the members this app calls. There are no ads and no config server: every server
// flag is off, requests for the server config call their callbacks at once so the app goes on,
// reports are only logged, and the VIP state the app hands in is kept in memory.
package com.gzh.base;

import android.util.Log;

import com.gzh.base.yok.YOkCallBack;

public final class YSky {
    private static final String TAG = "YSky";

    private static boolean vip;
    private static Long vipTime;

    private YSky() {
    }

    public static void reqYFirstSerConfig(YOkCallBack callBack, boolean flag) {
        if (callBack != null) {
            callBack.success();
            callBack.finish();
        }
    }

    /** Server flag: off. */
    public static boolean getYIsShow() {
        return false;
    }

    /** Server flag for a pre-ticked protocol box: off. */
    public static boolean isYProtocoStatus() {
        return false;
    }

    /** Server flag: off. */
    public static boolean isYTagApp() {
        return false;
    }

    public static void setYVip(boolean isVip) {
        vip = isVip;
    }

    public static void setYVipTime(Long time) {
        vipTime = time;
    }

    public static void reqYReport(String code) {
        Log.i(TAG, "report " + code + " (vip=" + vip + ", since " + vipTime + ")");
    }
}
