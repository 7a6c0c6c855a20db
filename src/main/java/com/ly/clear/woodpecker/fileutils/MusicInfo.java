package com.ly.clear.woodpecker.fileutils;

/**
 * An audio file found on external storage. isSelect() and isSelected() read the same flag.
 */
public class MusicInfo {
    private final String path;
    private final String name;
    private final long size;
    private boolean selected;

    public MusicInfo(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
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
