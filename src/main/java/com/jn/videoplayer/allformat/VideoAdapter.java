/*
 * Binds Song rows for videos. Each row shows the display name, the duration and the size, and the
 * two numbers are formatted by DialogHelper.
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
 * The video rows: name, duration and size.
 */
public class VideoAdapter extends ArrayAdapter<Song> {

    private final int layout;

    public VideoAdapter(Context context, int layout, ArrayList<Song> videos) {
        super(context, layout, videos);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the layout must hold video_name,
        // video_duration and video_size.
        if (view == null) view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        // A 2048-byte video of 5000 ms shows "00:05" and "2.0 KB", since formatSize divides once
        // by 1024.
        Song video = getItem(position);
        ((TextView) view.findViewById(R.id.video_name)).setText(video.getDisplayName());
        ((TextView) view.findViewById(R.id.video_duration)).setText(DialogHelper.formatDuration(video.getDuration()));
        ((TextView) view.findViewById(R.id.video_size)).setText(DialogHelper.formatSize(video.getSize()));
        return view;
    }
}
