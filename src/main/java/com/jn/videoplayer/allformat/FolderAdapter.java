/*
 * Binds FolderItem rows into a list. It reuses a recycled row view when one is given and fills the
 * name and count texts from the item at each position.
 */
package com.jn.videoplayer.allformat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The folder rows: each folder's name and item count.
 */
public class FolderAdapter extends ArrayAdapter<FolderItem> {

    /**
     * The layout resource inflated for new rows; it must contain folder_name and folder_count, or
     * findViewById returns null and the cast text calls fail.
     */
    private final int layout;

    public FolderAdapter(Context context, int layout, ArrayList<FolderItem> folders, String mediaType,
                         ArrayList<ArrayList<Song>> folderItems) {
        super(context, layout, folders);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflation happens only when the list offers no recycled row; attachToRoot is false
        // because the ListView adds the row itself.
        if (view == null) view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        // The count goes through String.valueOf because TextView.setText(int) would read a bare
        // int as a string resource id.
        FolderItem folder = getItem(position);
        ((TextView) view.findViewById(R.id.folder_name)).setText(folder.getName());
        ((TextView) view.findViewById(R.id.folder_count)).setText(String.valueOf(folder.getItemCount()));
        return view;
    }
}
