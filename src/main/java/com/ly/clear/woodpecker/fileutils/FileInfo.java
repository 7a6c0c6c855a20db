package com.ly.clear.woodpecker.fileutils;

import android.graphics.drawable.Drawable;

/**
 * A file found by the deep-clean scan (an APK file or a large file); icon is the APK's icon
 * when one could be read. isSelect() and isSelected() read the same flag.
 */
public class FileInfo {
    private final String name;
    private final String path;
    private final long size;
    private final Drawable icon;
    private boolean selected;

    public FileInfo(String name, String path, long size, Drawable icon) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelect() {
        return selected;
    }
}
