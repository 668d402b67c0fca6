/*
 * Plain data record for one media file, read by SongAdapter, VideoAdapter and VideoPlayNew. Being
 * Serializable, a whole ArrayList of it passes in an intent, as VideoPlayNew reads from
 * FOLDER_ITEMS. Every field is a primitive or a String, so default serialization covers it with no
 * extra code.
 */
package com.jn.videoplayer.allformat;

import java.io.Serializable;

/**
 * One video or audio file from the media store. Lists of it travel as intent extras.
 */
public class Song implements Serializable {

    private int id;
    private long size;
    /**
     * Milliseconds held in an int, unlike the long size, so the largest length it can carry is
     * about 24.8 days (Integer.MAX_VALUE ms).
     */
    private int duration;
    private String displayName;
    private String path;
    /**
     * The path and name of the file's containing directory, kept apart from the file's own path.
     */
    private String folderPath;
    private String folderName;

    public void setId(int id) {
        this.id = id;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    // In milliseconds.
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    // The title shown for a song is its display name.
    public String getTitle() {
        return displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
