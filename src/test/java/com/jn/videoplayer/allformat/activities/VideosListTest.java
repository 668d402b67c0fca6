/*
 * Exercises the video list and player screens: each test puts its files in one folder with
 * addMedia, reaches VideosList by tapping row 0 of the video folder screen, then taps or
 * long-presses listView rows and follows into VideoPlayNew. Playback is read from the shadow of
 * the player's VideoView. Metadata and read failures are fed in through
 * ShadowMediaMetadataRetriever. Long-press options 0, 1 and 2 give info, rename and delete, as on
 * the folder screen.
 */
package com.jn.videoplayer.allformat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;

import com.jn.videoplayer.allformat.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

public class VideosListTest extends AppTest {

    /**
     * Opens the first video folder; every test here keeps all its files in one folder, so that
     * folder is the one under test.
     */
    private static VideosList openVideos() {
        VideosFolder folder = folders("video");
        tap(folder.folderListView, 0);
        return follow(folder, VideosList.class);
    }

    /**
     * Fails unless the player is in the started state, then returns the path it plays so callers
     * can compare it with the path addMedia returned.
     */
    private static String playing(VideoPlayNew player) {
        assertEquals(ShadowVideoView.START, shadowOf(player.videoView).getCurrentVideoState());
        return shadowOf(player.videoView).getVideoPath();
    }

    @Test
    public void listsAFoldersVideosAndPlaysTheTappedOne() throws Exception {
        addMedia("video", "Movies", "a.mp4", 65000);
        String b = addMedia("video", "Movies", "b.mp4", 5000);
        VideosList videos = openVideos();
        assertEquals("a.mp4", text(videos.listView, 0, R.id.video_name));
        // 65000 ms is 65 s, shown as 01:05, and each file again reads as 2.0 KB.
        assertEquals("01:05", text(videos.listView, 0, R.id.video_duration));
        assertEquals("2.0 KB", text(videos.listView, 0, R.id.video_size));

        // Row 1 is b.mp4, and tapping it starts VideoPlayNew on that file.
        tap(videos.listView, 1);
        assertEquals(b, playing(follow(videos, VideoPlayNew.class)));
    }

    @Test
    public void playerNextAndPreviousStepThroughTheFolderAndWrap() throws Exception {
        String a = addMedia("video", "Movies", "a.mp4", 5000);
        String b = addMedia("video", "Movies", "b.mp4", 5000);
        VideosList videos = openVideos();
        // Playback starts on b, the last file, so next wraps round to a, and prev from a, the
        // first, wraps back to b.
        tap(videos.listView, 1);
        VideoPlayNew player = follow(videos, VideoPlayNew.class);
        // The controller's buttons carry framework ids, so they are looked up by name in the
        // system resources rather than through the app's R class.
        Resources system = Resources.getSystem();
        player.mediaController.findViewById(system.getIdentifier("next", "id", "android")).performClick();
        assertEquals(a, playing(player));
        player.mediaController.findViewById(system.getIdentifier("prev", "id", "android")).performClick();
        assertEquals(b, playing(player));
    }

    @Test
    public void infoShowsResolutionDurationAndSize() throws Exception {
        String a = addMedia("video", "Movies", "a.mp4", 65000);
        // Width and height are registered only for a; b instead gets an IllegalArgumentException
        // when its data source is set.
        ShadowMediaMetadataRetriever.addMetadata(a, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(a, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        String removed = addMedia("video", "Movies", "b.mp4", 5000);
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(removed), new IllegalArgumentException());
        VideosList videos = openVideos();
        longPress(videos.listView, 0, 0);
        String info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(info, info.contains("Resolution: 1920 x 1080"));
        assertTrue(info, info.contains("Duration: 01:05"));
        assertTrue(info, info.contains("Size: 2.0 KB"));
        // A file whose metadata cannot be read gives a toast naming it instead of the info text.
        longPress(videos.listView, 1, 0);
        assertEquals("Cannot read file: b.mp4", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRenamesTheFileOnDiskAndTheRow() throws Exception {
        addMedia("video", "clip", "clip.mp4", 5000);
        addMedia("video", "clip", "other.mp4", 5000);
        VideosList videos = openVideos();
        // As on the folder screen, rename without write permission asks for exactly
        // WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                requestedWithoutWrite(videos, videos.listView, 1));

        longPress(videos.listView, 0, 1);
        // "clip" is the file's current name without .mp4, so the dialog just closes without an
        // error.
        rename("clip");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        longPress(videos.listView, 0, 1);
        assertEquals("Invalid input", rename("").getError().toString());
        // "other" clashes with other.mp4, so names are compared with the extension put back.
        assertEquals("File name already exists", rename("other").getError().toString());
        rename("trip");
        // The new file keeps the .mp4 extension, while the toast names it without one.
        File renamed = new File(storage.getRoot(), "clip/trip.mp4");
        assertTrue(renamed.exists());
        assertEquals("trip.mp4", text(videos.listView, 0, R.id.video_name));
        // The item behind the row gets the new path too, not just the row's label.
        assertEquals(renamed.getPath(), videos.videoItems.get(0).getPath());
        assertEquals("Renamed file to: trip", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheVideoFromTheStoreAndTheList() throws Exception {
        addMedia("video", "Movies", "a.mp4", 5000);
        addMedia("video", "Movies", "b.mp4", 5000);
        VideosList videos = openVideos();
        longPress(videos.listView, 0, 2);
        // This screen's confirmation is a framework AlertDialog, so ShadowAlertDialog finds it,
        // unlike the androidx dialog on the folder screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The row goes from both the store and the list, and b.mp4 moves up to row 0.
        assertEquals(1, count("video"));
        assertEquals(1, videos.listView.getCount());
        assertEquals("b.mp4", text(videos.listView, 0, R.id.video_name));
    }

    @Test
    public void homeAndBackReturnToTheScreenBefore() throws Exception {
        addMedia("video", "Movies", "a.mp4", 5000);
        VideosFolder folder = folders("video");
        tap(folder.folderListView, 0);
        VideosList videos = follow(folder, VideosList.class);
        tap(videos.listView, 0);
        VideoPlayNew player = follow(videos, VideoPlayNew.class);

        // Each screen leaves the way it was reached: the player through back, the list and folder
        // screens through the toolbar's home item.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        shadowOf(videos).clickMenuItem(android.R.id.home);
        assertTrue(videos.isFinishing());
        shadowOf(folder).clickMenuItem(android.R.id.home);
        assertTrue(folder.isFinishing());
    }
}
