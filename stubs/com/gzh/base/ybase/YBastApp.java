// Stand-in for the com.gzh.base SDK's application base (com.gzh.base.ybase.YBastApp), which no
// registry here serves: it keeps the running Application in the static yApp (read by the SDK's
// utilities and app.asset.AssetLoader) and keeps the activity stack of YIActivityUtil.
package com.gzh.base.ybase;

import android.app.Application;

import com.gzh.base.yuts.YIActivityUtil;

public class YBastApp extends Application {
    public static Application yApp;

    @Override
    public void onCreate() {
        super.onCreate();
        yApp = this;
        registerActivityLifecycleCallbacks(YIActivityUtil.getInstance());
    }
}
