package com.ly.clear.woodpecker.fileutils;

import android.graphics.drawable.Drawable;

/**
 * A file found by the deep-clean scan (an APK file or a large file); icon is the APK's icon
 * when one could be read.
 */
public class FileInfo extends FoundFile {
    private final Drawable icon;

    public FileInfo(String name, String path, long size, Drawable icon) {
        super(path, name, size);
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }
}
