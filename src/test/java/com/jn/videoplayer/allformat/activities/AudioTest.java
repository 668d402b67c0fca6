/*
 * Tests the audio path from the folder list through AudiosList to AudioPlay. It checks labels,
 * toasts and the MediaPlayer state through ShadowMediaPlayer. All songs are written into one
 * "Music" folder, so that folder is always row 0. Time moves only when a test idles the main
 * looper for a set span, which makes song completion and seek-bar updates happen at known points.
 */
package com.jn.videoplayer.allformat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jn.videoplayer.allformat.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

public class AudioTest extends AppTest {

    private void addSong(String name, int duration) throws Exception {
        String path = addMedia("audio", "Music", name, duration);
        // ShadowMediaPlayer needs media info for each data source to prepare it; the duration
        // matches the store row and a preparation delay of 0 starts playback at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private static AudiosList openSongs() {
        // Every song sits in "Music", so row 0 is the only folder.
        VideosFolder folder = folders("audio");
        tap(folder.folderListView, 0);
        return follow(folder, AudiosList.class);
    }

    private static AudioPlay play(int position) {
        AudiosList songs = openSongs();
        tap(songs.listView, position);
        // Tapping a song row starts AudioPlay with that song.
        return follow(songs, AudioPlay.class);
    }

    private static String label(AudioPlay player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x) {
        // Both event times are now, and the touch lands at the bar's vertical middle so it falls
        // inside the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void listsAFoldersSongsAndOpensThePlayerOnTheTappedOne() throws Exception {
        // 65000 ms shows "01:05" in the list, and 5000 ms shows "00:05" as the player's final
        // timing.
        addSong("one.mp3", 65000);
        addSong("two.mp3", 5000);
        AudiosList songs = openSongs();
        assertEquals("one.mp3", text(songs.listView, 0, R.id.song_title));
        assertEquals("01:05", text(songs.listView, 0, R.id.song_duration));

        tap(songs.listView, 1);
        AudioPlay player = follow(songs, AudioPlay.class);
        assertEquals("two.mp3", label(player, R.id.songtitle));
        assertEquals("00:05", label(player, R.id.final_timing));
        // Opening a song starts playback without any press.
        assertTrue(player.mp.isPlaying());
    }

    @Test
    public void pausePlayNextPreviousWrapAndTheEndOfASongPlaysTheNext() throws Exception {
        addSong("one.mp3", 3000);
        addSong("two.mp3", 3000);
        addSong("three.mp3", 3000);
        AudioPlay player = play(0);

        // Pausing stops the player and brings up the play button, which resumes it.
        player.findViewById(R.id.pausee).performClick();
        assertFalse(player.mp.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.playy).getVisibility());
        player.findViewById(R.id.playy).performClick();
        assertTrue(player.mp.isPlaying());

        // Rewind on the first of three songs wraps to the last, three.mp3.
        player.findViewById(R.id.rewind_btn).performClick();
        idle();
        assertEquals("three.mp3", label(player, R.id.songtitle));
        // Forward from the last song wraps back to the first.
        player.findViewById(R.id.forward_btn).performClick();
        idle();
        assertEquals("one.mp3", label(player, R.id.songtitle));
        assertTrue(player.mp.isPlaying());

        // 3500 ms passes the 3000 ms length, so completion fires and the next song, two.mp3,
        // starts playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("two.mp3", label(player, R.id.songtitle));
        assertTrue(player.mp.isPlaying());
    }

    @Test
    public void anUnreadableSongIsReportedAndNextStillSkipsIt() throws Exception {
        addSong("one.mp3", 3000);
        String two = addMedia("audio", "Music", "two.mp3", 3000);
        // This path has no media info, only an exception, so setting it as the data source throws
        // an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(two), new IOException());
        addSong("three.mp3", 3000);
        AudioPlay player = play(0);
        // Next from one.mp3 reaches the unreadable two.mp3.
        player.next.performClick();
        idle();
        assertEquals("Cannot play: two.mp3", ShadowToast.getTextOfLatestToast());
        // After the failure both buttons must stay usable, or the list would be stuck.
        assertTrue(player.next.isEnabled() && player.prev.isEnabled());
        // The second next moves past the failed song to three.mp3.
        player.next.performClick();
        idle();
        assertEquals("three.mp3", label(player, R.id.songtitle));
        assertTrue(player.mp.isPlaying());
    }

    @Test
    public void seekBarFollowsPlaybackAndADragSeeks() throws Exception {
        // A two-hour song makes a three-quarter drag land past the first hour.
        addSong("long.mp3", 2 * 3600000);
        AudioPlay player = play(0);
        // After 2050 ms the bar has moved past 2000. The elapsed label depends on the elapsed
        // time, not the song length, so it shows the short "00:02" form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2050));
        assertTrue(player.seekBar.getProgress() >= 2000);
        assertEquals("00:02", label(player, R.id.starttime));

        SeekBar seekBar = player.seekBar;
        // Three quarters of 120 minutes is about 90 minutes, so the label takes the hour form
        // "01:mm:ss".
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getWidth() * 3 / 4f);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() * 3 / 4f);
        // The label doubles as the failure message, so a mismatch prints what was shown.
        assertTrue(label(player, R.id.starttime), label(player, R.id.starttime).matches("01:\\d\\d:\\d\\d"));
        idle();
        // Once the looper runs the seek, the player's position equals the bar's progress.
        assertEquals(seekBar.getProgress(), player.mp.getCurrentPosition());
    }

    @Test
    public void backStopsAndReleasesThePlayerAndHomeLeavesTheSongs() throws Exception {
        addSong("one.mp3", 3000);
        AudiosList songs = openSongs();
        tap(songs.listView, 0);
        AudioPlay player = follow(songs, AudioPlay.class);
        // The player is kept here because back sets the activity's field to null.
        MediaPlayer mp = player.mp;

        player.onBackPressed();
        assertNull(player.mp);
        // END is the shadow's state after release, so back both stopped and freed the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertTrue(player.isFinishing());
        // The up arrow on the song list finishes that screen too.
        shadowOf(songs).clickMenuItem(android.R.id.home);
        assertTrue(songs.isFinishing());
    }
}
