/*
 * Exercises the folder screen, VideosFolder, for videos and audio: each test seeds files with
 * addMedia, opens the screen with folders(...), acts on folderListView through tap or longPress,
 * and checks the rows, dialogs, toasts, started screens and the store's row counts. As the
 * assertions show, long-press option 0 gives info, 1 renames and 2 deletes. A rename keeps one
 * dialog open across bad names until a valid one closes it. Effects of a dialog button or the
 * refresh item are asserted only after idle().
 */
package com.jn.videoplayer.allformat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.jn.videoplayer.allformat.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class VideosFolderTest extends AppTest {

    /**
     * Camera is added between the two Movies files, yet Movies stays row 0 with count 2. Rows keep
     * the order in which each folder's first file was added, and a folder's files share one row.
     * The audio file appears only on the audio screen and never adds a row on the video one.
     */
    @Test
    public void listsOneRowPerFolderWithItsCountForVideoAndAudio() throws Exception {
        addMedia("video", "Movies", "a.mp4", 5000);
        addMedia("video", "Camera", "c.mp4", 5000);
        addMedia("video", "Movies", "b.mp4", 5000);
        addMedia("audio", "Music", "x.mp3", 5000);

        VideosFolder video = folders("video");
        assertEquals("Video Folders", video.toolbar.getTitle().toString());
        assertEquals(2, video.folderListView.getCount());
        assertEquals("Movies", text(video.folderListView, 0, R.id.folder_name));
        assertEquals("2", text(video.folderListView, 0, R.id.folder_count));
        assertEquals("Camera", text(video.folderListView, 1, R.id.folder_name));
        assertEquals("1", text(video.folderListView, 1, R.id.folder_count));

        VideosFolder audio = folders("audio");
        assertEquals("Audio Folders", audio.toolbar.getTitle().toString());
        assertEquals("Music", text(audio.folderListView, 0, R.id.folder_name));
        assertEquals(1, audio.folderListView.getCount());
    }

    /**
     * With nothing added, the empty message is shown and the list is hidden, rather than an empty
     * list being shown.
     */
    @Test
    public void anEmptyStoreShowsTheEmptyMessage() {
        VideosFolder video = folders("video");
        assertEquals(View.VISIBLE, video.findViewById(R.id.empty_message).getVisibility());
        assertEquals(View.GONE, video.folderListView.getVisibility());
    }

    @Test
    public void tappingAFolderOpensItsItems() throws Exception {
        addMedia("video", "Camera", "c.mp4", 5000);
        String a = addMedia("video", "Movies", "a.mp4", 5000);
        addMedia("audio", "Music", "x.mp3", 5000);

        VideosFolder video = folders("video");
        // Camera was added first, so Movies is row 1; tapping it opens a VideosList holding only
        // that folder's single file, a.
        tap(video.folderListView, 1);
        VideosList videos = follow(video, VideosList.class);
        assertEquals(1, videos.listView.getCount());
        assertEquals(a, videos.videoItems.get(0).getPath());

        VideosFolder audio = folders("audio");
        tap(audio.folderListView, 0);
        // An audio folder opens AudiosList rather than VideosList, and the title shown there is
        // the file name.
        assertEquals("x.mp3", follow(audio, AudiosList.class).songs.get(0).getTitle());
    }

    @Test
    public void infoShowsTheFoldersTotals() throws Exception {
        // The last argument acts as a duration in milliseconds: 65000 + 3660000 = 3725000 ms =
        // 3725 s, which reads as 01:02:05 below.
        addMedia("video", "Movies", "a.mp4", 65000);
        addMedia("video", "Movies", "b.mp4", 3660000);
        VideosFolder video = folders("video");
        longPress(video.folderListView, 0, 0);
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(info, info.contains("Path: " + new File(storage.getRoot(), "Movies").getPath()));
        assertTrue(info, info.contains("Items: 2"));
        // Each added file reads as 2.0 KB, so the two files in Movies sum to 4.0 KB.
        assertTrue(info, info.contains("Size: 4.0 KB"));
        assertTrue(info, info.contains("Duration: 01:02:05"));
    }

    @Test
    public void renameMovesTheFolderOnDisk() throws Exception {
        addMedia("video", "Movies", "a.mp4", 5000);
        addMedia("video", "Camera", "c.mp4", 5000);
        VideosFolder video = folders("video");
        // Without write permission, choosing rename on row 1 asks for exactly
        // WRITE_EXTERNAL_STORAGE and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestedWithoutWrite(video, video.folderListView, 1));

        longPress(video.folderListView, 0, 1);
        // Renaming to the folder's current name just closes the dialog, without the duplicate-name
        // error that "Camera" gets below.
        rename("Movies");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        longPress(video.folderListView, 0, 1);
        // An empty name and an existing sibling name each leave the dialog open with an error on
        // its input field, so the next rename call reuses that same dialog.
        assertEquals("Invalid input", rename("").getError().toString());
        assertEquals("File name already exists", rename("Camera").getError().toString());
        rename("Trips");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The directory itself moves on disk: a.mp4 is found under Trips afterwards.
        assertTrue(new File(storage.getRoot(), "Trips/a.mp4").exists());
        assertEquals("Renamed folder to: Trips", ShadowToast.getTextOfLatestToast());
        // Every broadcast sent so far must carry a file URI; if none was sent, the loop checks
        // nothing.
        for (Intent scan : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertEquals("file", scan.getData().getScheme());
        }
        // The row is updated in place, and tapping it opens the file at its new path under Trips.
        assertEquals("Trips", text(video.folderListView, 0, R.id.folder_name));
        tap(video.folderListView, 0);
        assertEquals(new File(storage.getRoot(), "Trips/a.mp4").getPath(),
                follow(video, VideosList.class).videoItems.get(0).getPath());
    }

    @Test
    public void deleteRemovesTheFoldersRowsForVideoAndAudio() throws Exception {
        addMedia("video", "Movies", "a.mp4", 5000);
        addMedia("video", "Movies", "b.mp4", 5000);
        addMedia("video", "Camera", "c.mp4", 5000);
        addMedia("audio", "Music", "x.mp3", 5000);
        for (String mediaType : new String[]{"video", "audio"}) {
            VideosFolder screen = folders(mediaType);
            // Row 0 is Movies on the video screen and Music on the audio one; option 2 opens an
            // androidx confirmation dialog whose positive button deletes.
            longPress(screen.folderListView, 0, 2);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Deleting Movies leaves Camera on the video screen, and deleting Music leaves no
            // audio folder at all.
            assertEquals(mediaType.equals("video") ? 1 : 0, screen.folders.size());
        }
        // Both Movies rows leave the store, not just one, so only c.mp4 is counted.
        assertEquals(1, count("video"));
        assertEquals(0, count("audio"));
    }

    @Test
    public void menuRefreshesSharesAndToasts() throws Exception {
        VideosFolder video = folders("video");
        // The screen opens while the store is empty and the file is added afterwards, so the row
        // can appear only through the refresh item.
        addMedia("video", "Movies", "a.mp4", 5000);
        shadowOf(video).clickMenuItem(R.id.action_refresh);
        idle();
        assertEquals(1, video.folderListView.getCount());
        assertEquals("Refreshed", ShadowToast.getTextOfLatestToast());

        shadowOf(video).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share starts a chooser wrapping an intent whose text is the app's store listing link.
        assertEquals("https://play.google.com/store/apps/details?id=com.jn.videoplayer.allformat",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // These four items only toast their titles; the loop pairs items[i] with toasts[i], so the
        // two arrays must stay the same length and order.
        int[] items = {R.id.action_network_stream, R.id.action_view, R.id.action_search, R.id.action_more_apps};
        String[] toasts = {"Network Stream", "View", "Search", "More Apps"};
        for (int i = 0; i < items.length; i++) {
            shadowOf(video).clickMenuItem(items[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
