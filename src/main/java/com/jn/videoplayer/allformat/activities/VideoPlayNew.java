/*
 * Reads a list of videos and a start index from the intent, then attaches a MediaController to the
 * VideoView. Every change of track goes through play, which keeps position as the one cursor that
 * the next and previous listeners read and advance. The up arrow acts as back, and onDestroy stops
 * playback before the activity goes.
 */
package com.jn.videoplayer.allformat.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.jn.videoplayer.allformat.R;
import com.jn.videoplayer.allformat.Song;

import java.util.ArrayList;

/**
 * Plays the video at ITEM_POSITION of FOLDER_ITEMS. The controller's next and previous step
 * through the list and wrap around at its ends, as AudioPlay does.
 */
public class VideoPlayNew extends AppCompatActivity {

    ArrayList<Song> videoItems;
    int position;
    VideoView videoView;
    MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The cast is unchecked, so the FOLDER_ITEMS extra must hold a serialized ArrayList of
        // Song for get() in play to work.
        videoItems = (ArrayList<Song>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        // With no index extra, playback starts at the first video.
        position = getIntent().getIntExtra("ITEM_POSITION", 0);
        videoView = findViewById(R.id.video_view);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        // setPrevNextListeners takes the next listener first and the previous one second.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 videos at position 2, next gives 2 + 1 == 3, so it wraps to 0.
                play(position + 1 == videoItems.size() ? 0 : position + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At position 0 with 3 videos, previous wraps to 3 - 1 = 2.
                play(position == 0 ? videoItems.size() - 1 : position - 1);
            }
        });
        videoView.setMediaController(mediaController);
        play(position);
    }

    private void play(int pos) {
        // The cursor is updated before the video loads, so the listeners always step from the
        // video now shown.
        position = pos;
        Song video = videoItems.get(pos);
        // The title bar shows the current file's display name.
        setTitle(video.getDisplayName());
        videoView.setVideoPath(video.getPath());
        videoView.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; every other item falls through to the default
        // handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the view's playback as the screen is destroyed, before the superclass tears the
        // activity down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
