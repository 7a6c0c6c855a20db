// Stand-in for the com.gzh.base SDK's device helper (com.gzh.base.ybuts.DeviceUtils), which no
// registry here serves: only the members this app calls. The unique device id is a random UUID
// made on first use and kept in SharedPreferences, so it stays the same across starts.
package com.gzh.base.ybuts;

import android.content.Context;
import android.content.SharedPreferences;

import com.gzh.base.ybase.YBastApp;

import java.util.UUID;

public final class DeviceUtils {
    private static final String KEY = "unique_device_id";

    private DeviceUtils() {
    }

    public static synchronized String getUniqueDeviceId() {
        SharedPreferences sp = YBastApp.yApp.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
