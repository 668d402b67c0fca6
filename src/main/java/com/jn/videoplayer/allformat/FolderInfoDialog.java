/*
 * Builds an alert with a folder's fields and shows it at once, all inside its constructor, so
 * creating the object is the whole call.
 */
package com.jn.videoplayer.allformat;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a folder's name, path, item count, size and duration.
 */
public class FolderInfoDialog {

    public FolderInfoDialog(Context context, FolderItem folder) {
        // A folder of 5242880 bytes and 65000 ms shows "Size: 5.0 MB" and "Duration: 01:05"; the
        // OK button only dismisses.
        new AlertDialog.Builder(context)
                .setTitle("Folder Info")
                .setMessage("Name: " + folder.getName()
                        + "\nPath: " + folder.getPath()
                        + "\nItems: " + folder.getItemCount()
                        + "\nSize: " + DialogHelper.formatSize(folder.getSize())
                        + "\nDuration: " + DialogHelper.formatDuration(folder.getDuration()))
                .setPositiveButton("OK", null)
                .show();
    }
}
