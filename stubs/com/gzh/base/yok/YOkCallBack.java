// Stand-in for the com.gzh.base SDK's request callback (com.gzh.base.yok.YOkCallBack), which no
// registry here serves: the callbacks YSky calls; each does nothing unless overridden.
package com.gzh.base.yok;

public abstract class YOkCallBack {
    public void success() {
    }

    public void error() {
    }

    public void finish() {
    }
}
