/*
 * Mutable holder for one folder's totals. Code fills it through its setters, and FolderAdapter
 * reads it for the row and FolderInfoDialog for the details.
 */
package com.jn.videoplayer.allformat;

/**
 * One folder of media files. A new folder holds its first file, so its item count starts at 1.
 */
public class FolderItem {

    private String name;
    private String path;
    private int itemCount = 1;
    /**
     * Total bytes of the folder's files, shown through DialogHelper.formatSize.
     */
    private long size;
    private long duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    // The sum of its files' durations, in milliseconds.
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
