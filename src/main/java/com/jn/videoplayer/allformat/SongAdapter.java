/*
 * Binds Song rows for audio. It shows each title and its duration through
 * DialogHelper.formatDuration, and it reuses recycled rows the same way FolderAdapter does.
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
 * The song rows: title and duration.
 */
public class SongAdapter extends ArrayAdapter<Song> {

    private final int layout;

    public SongAdapter(Context context, int layout, ArrayList<Song> songs) {
        super(context, layout, songs);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the layout must hold song_title and
        // song_duration.
        if (view == null) view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        // A song of 65000 ms shows "01:05" beside its title; one over an hour gains the hour
        // field.
        Song song = getItem(position);
        ((TextView) view.findViewById(R.id.song_title)).setText(song.getTitle());
        ((TextView) view.findViewById(R.id.song_duration)).setText(DialogHelper.formatDuration(song.getDuration()));
        return view;
    }
}
