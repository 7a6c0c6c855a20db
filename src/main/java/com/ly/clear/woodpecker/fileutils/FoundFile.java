/*
 * Path, name and size are fixed when the file is found; FileManager fills size from File.length(),
 * so it is in bytes.
 */
package com.ly.clear.woodpecker.fileutils;

/**
 * A file found on external storage, with the user's selection.
 */
public class FoundFile {
    private final String path;
    private final String name;
    private final long size;
    /**
     * Starts false and is the only field that changes, through setSelected.
     */
    private boolean selected;

    public FoundFile(String path, String name, long size) {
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
}
