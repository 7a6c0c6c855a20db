package com.ly.clear.woodpecker.vm.clean;

import cleaner.core.base.common.model.app.AppGroup;

/**
 * Called by the scanners (CacheScanner, FileManager) for each group found and once at the end.
 * Java, so that its implementations may declare the parameters nullable or not.
 */
public interface ScanCallback {
    void onScanFinished(ScanResult result);

    void onItemFound(AppGroup item);
}
