/*
 * Formats durations and byte sizes for the row adapters and info dialogs, and builds the
 * long-press menu and the rename dialog for the folder and file screens. The two static formatters
 * are pure and depend only on their argument. The two builders return widgets that are not yet
 * shown, so the caller must show them. For rename, the caller must also attach the positive
 * action.
 */
package com.jn.videoplayer.allformat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

/**
 * Texts and dialogs shared by the folder and file screens.
 */
public class DialogHelper {

    /**
     * The same form as AudioPlay's elapsed time: 65000 ms gives "01:05", 3725000 ms gives
     * "01:02:05".
     */
    public static String formatDuration(long millis) {
        // Hours are not capped at 24; minutes and seconds come from the remainders, so 3725000
        // gives hour 1, then 125000 / 60000 = 2 minutes and 5000 / 1000 = 5 seconds.
        int hour = (int) (millis / 3600000);
        int min = (int) ((millis % 3600000) / 60000);
        int sec = (int) ((millis % 60000) / 1000);
        // The hour field shows only when nonzero, so a value under an hour takes the shorter form
        // even on a screen that shows longer values elsewhere.
        return hour > 0 ? String.format("%02d:%02d:%02d", hour, min, sec) : String.format("%02d:%02d", min, sec);
    }

    // 512 gives "512 B", 1536 gives "1.5 KB", 5242880 gives "5.0 MB".
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        // exp is how many whole powers of 1024 the value reaches: 5242880 gives a log ratio of
        // about 2.23, so exp is 2, 5242880 / 1048576 = 5.0 and charAt(1) is 'M'. The early return
        // above keeps exp at 1 or more, so exp - 1 never goes below 0.
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format("%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * The long-press menu of a row. The callers switch on the positions: 0 Info, 1 Rename,
     * 2 Delete.
     */
    public ListPopupWindow createPopupMenu(Activity activity, View anchor) {
        ListPopupWindow popupMenu = new ListPopupWindow(activity);
        popupMenu.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"Info", "Rename", "Delete"}));
        popupMenu.setAnchorView(anchor);
        // Modal, so the popup takes touches until an item is picked or it is dismissed.
        popupMenu.setModal(true);
        return popupMenu;
    }

    /**
     * Shows input prefilled with name. The positive button has no listener: the callers set it
     * after show(), so that a bad name keeps the dialog open.
     */
    public AlertDialog createRenameDialog(Context context, String name, EditText input) {
        // The text is set before the builder takes the view, so the dialog opens with the current
        // name already in place.
        input.setText(name);
        return new AlertDialog.Builder(context)
                .setTitle("Rename")
                .setView(input)
                .setPositiveButton("Rename", null)
                .setNegativeButton("Cancel", null)
                .create();
    }
}
