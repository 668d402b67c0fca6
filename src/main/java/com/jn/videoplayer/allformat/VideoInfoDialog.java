/*
 * Builds an alert from a VideoInfo and shows it inside its constructor. String concatenation
 * prints each field as it is, so an unset field shows as "null".
 */
package com.jn.videoplayer.allformat;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a video's name, path, resolution, duration and size.
 */
public class VideoInfoDialog {

    public VideoInfoDialog(Context context, VideoInfo info) {
        new AlertDialog.Builder(context)
                .setTitle("Video Info")
                .setMessage("Name: " + info.getName()
                        + "\nPath: " + info.getPath()
                        + "\nResolution: " + info.getResolution()
                        + "\nDuration: " + info.getDuration()
                        + "\nSize: " + info.getSize())
                .setPositiveButton("OK", null)
                .show();
    }
}
