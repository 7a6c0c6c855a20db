// Stand-in for the com.gzh.base SDK's preference helper (com.gzh.base.ybuts.SPUtils), which no
// registry here serves: only the members this app calls, stored in the app's SharedPreferences.
package com.gzh.base.ybuts;

import android.content.Context;
import android.content.SharedPreferences;

import com.gzh.base.ybase.YBastApp;

public final class SPUtils {
    private static SPUtils instance;

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils(YBastApp.yApp);
        }
        return instance;
    }

    /** The stored value, or "" when none. */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
