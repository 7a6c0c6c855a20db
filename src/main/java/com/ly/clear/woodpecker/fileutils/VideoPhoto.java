package com.ly.clear.woodpecker.fileutils;

/**
 * A photo or video found on external storage. type 1 is an image, 2 a video.
 */
public class VideoPhoto extends FoundFile {
    private final int type;

    public VideoPhoto(String path, String name, long size, int type) {
        super(path, name, size);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
