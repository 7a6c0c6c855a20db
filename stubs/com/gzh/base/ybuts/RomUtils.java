// Stand-in for the com.gzh.base SDK's ROM helper (com.gzh.base.ybuts.RomUtils), which no registry
// here serves: only the members this app calls, read from android.os.Build.
package com.gzh.base.ybuts;

import android.os.Build;

public final class RomUtils {
    private RomUtils() {
    }

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND);
    }
}
