package com.ly.clear.woodpecker.fileutils;

/**
 * An audio file found on external storage.
 */
public class MusicInfo extends FoundFile {

    public MusicInfo(String path, String name, long size) {
        super(path, name, size);
    }
}
