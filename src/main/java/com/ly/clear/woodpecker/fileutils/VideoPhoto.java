package com.ly.clear.woodpecker.fileutils;

/**
 * A photo or video found on external storage. type 1 is an image, 2 a video.
 * isSelect() and isSelected() read the same flag.
 */
public class VideoPhoto {
    private final String path;
    private final String name;
    private final long size;
    private final int type;
    private boolean selected;

    public VideoPhoto(String path, String name, long size, int type) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.type = type;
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

    public int getType() {
        return type;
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
