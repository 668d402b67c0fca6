/*
 * Shared base for the screen tests. Each test gets a fresh temporary folder and a media provider
 * registered under the "media" authority, then uses static helpers to launch, tap, long-press and
 * follow between activities. Navigation relies on Robolectric recording each startActivity instead
 * of opening it: follow takes the recorded intent and builds the next activity from it. The class
 * is abstract, so the runner only runs its subclasses. idle() must follow any action whose effects
 * are posted to the main looper, or the assertions see the screen too early.
 */
package com.jn.videoplayer.allformat.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jn.videoplayer.allformat.R;
import com.jn.videoplayer.allformat.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Drives the app from its launcher screen as a person would, over the media store stand-in and
 * files in a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    ContentResolver resolver;

    @Before
    public void setUpMediaStore() {
        // The "media" authority is the one the MediaStore content URIs use, so every MediaStore
        // query the app makes reaches MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity launch() {
        // The package name is spelled out, and the package manager resolves it to the manifest's
        // launcher activity.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jn.videoplayer.allformat");
        // setup() drives the activity through resume, so its start-up permission check has already
        // run when launch returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        idle();
        return main;
    }

    static void grantStorage() {
        // Granting both permissions must happen before launch, or MainActivity asks for them and
        // records a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // Picks choice on the first row while write access is denied; returns what the screen asked for.
    static String[] requestedWithoutWrite(Activity screen, ListView list, int choice) {
        // Only write is denied; read stays granted so the list still loads.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        longPress(list, 0, choice);
        // Storage is granted again so that later steps in the same test run with access.
        grantStorage();
        return shadowOf(screen).getLastRequestedPermission().requestedPermissions;
    }

    // Opens the screen that the last tap on from started, with the intent it was given.
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once; with nothing started it returns null and the next line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }

    // The folder screen of "video" or "audio", opened from the main screen with storage granted.
    static VideosFolder folders(String mediaType) {
        grantStorage();
        MainActivity main = launch();
        // "video" selects the videoplay button; any other value selects audioplay.
        main.findViewById(mediaType.equals("video") ? R.id.videoplay : R.id.audioplay).performClick();
        return follow(main, VideosFolder.class);
    }

    static Uri uri(String mediaType) {
        return mediaType.equals("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    // Writes a 2 KB file into folder and adds its row to the media store; returns its path.
    String addMedia(String mediaType, String folder, String name, int duration) throws IOException {
        File dir = new File(storage.getRoot(), folder);
        // mkdirs may find the folder already made by an earlier file in the same test, which is
        // fine.
        dir.mkdirs();
        File file = new File(dir, name);
        // Writes 2048 zero bytes so the real file length matches the SIZE column; formatSize shows
        // it as "2.0 KB".
        Files.write(file.toPath(), new byte[2048]);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.SIZE, 2048);
        // DURATION is in milliseconds, the unit Song and formatDuration expect.
        row.put(MediaStore.MediaColumns.DURATION, duration);
        resolver.insert(uri(mediaType), row);
        return file.getPath();
    }

    int count(String mediaType) {
        // With null projection and selection the query counts every row of that media type;
        // try-with-resources closes the cursor.
        try (Cursor rows = resolver.query(uri(mediaType), null, null, null, null)) {
            return rows.getCount();
        }
    }

    static void tap(ListView list, int position) {
        // getChildAt counts visible children, so it matches the adapter position only while the
        // list is scrolled to the top; the row id passed is the position as well.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    // Long-presses a row and picks Info (0), Rename (1) or Delete (2) from its menu.
    static void longPress(ListView list, int position, int choice) {
        // The listener is called directly instead of through a touch; the screen must open its
        // popup there, because the next line acts on the latest one.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        // choice follows the order built in DialogHelper.createPopupMenu.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(choice);
        idle();
    }

    static String text(ListView list, int position, int id) {
        // Uses the same visible-child lookup as tap, so it shares its scrolled-to-top limit.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    // Types name into the open rename dialog and presses its positive button.
    static EditText rename(String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is the EditText that the screen passed to createRenameDialog.
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(name);
        // The positive button fires the listener the screen attached after show(), which decides
        // whether the dialog closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The field is returned so a test can check what it shows after a rejected name.
        return input;
    }
}
