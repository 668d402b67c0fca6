package com.jn.videoplayer.allformat.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.jn.videoplayer.allformat.DialogHelper;
import com.jn.videoplayer.allformat.R;
import com.jn.videoplayer.allformat.Song;
import com.jn.videoplayer.allformat.VideoAdapter;
import com.jn.videoplayer.allformat.VideoInfo;
import com.jn.videoplayer.allformat.VideoInfoDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the songs of one folder, received as the FOLDER_ITEMS extra from VideosFolder.
 */
public class VideosList extends AppCompatActivity {

    String folderName = "";
    int firstVisiblePosition = 0;

    VideoAdapter listAdapter;
    ArrayList<Song> videoItems = new ArrayList<Song>();
    ListView listView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        setupActionBar();
        videoItems = (ArrayList<Song>) getIntent().getSerializableExtra("FOLDER_ITEMS");
        // VideosFolder only passes lists holding at least one song, so get(0) has an element.
        folderName = videoItems.get(0).getFolderName();
        listView = findViewById(R.id.PhoneVideoList);
        setupAdapter();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 belongs to the player started from the item click. A RESULT_OK from it
        // sends the whole task to the background.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                moveTaskToBack(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case android.R.id.home:
                onBackPressed();
                return true;
        }
    }


    private void showPopupMenu(View view, final int position) {
        final DialogHelper dialogHelper = new DialogHelper();
        final ListPopupWindow popupMenu = dialogHelper.createPopupMenu(this, view);
        final Song song = videoItems.get(position);

        popupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                switch (pos) {
                    case 0:
                        showVideoInfo(view, song, position);
                        break;
                    case 1:
                        if (checkStoragePermission()) renameVideo(song, position);
                        break;
                    case 2:
                        if (checkStoragePermission()) createDeleteDialog(song, position).show();
                        break;
                }
                popupMenu.dismiss();
            }
        });
        popupMenu.show();
    }

    private void renameVideo(final Song song, final int position) {
        final EditText input = new EditText(this);
        // Display name without its extension, e.g. "clip.mp4" gives "clip"; a name without '.' is
        // taken whole.
        final String oldName = song.getDisplayName().lastIndexOf('.') < 0 ? song.getDisplayName()
                : song.getDisplayName().substring(0, song.getDisplayName().lastIndexOf('.'));
        final AlertDialog dialog = new DialogHelper().createRenameDialog(this, oldName, input);
        // Puts the cursor at the end of the prefilled name.
        input.setSelection(input.getText().length());
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean close = false;
                String value = input.getText().toString().trim();
                File oldfile = new File(song.getFolderPath(), song.getDisplayName());
                oldfile.setWritable(true);
                // Only the name before the extension changes: "clip.mp4" and value "trip" give
                // "trip.mp4", and "mp4.mp4" and value "x" give "x.mp4".
                File newfile = new File(song.getFolderPath(), value + song.getDisplayName().substring(oldName.length()));
                if (value.isEmpty()) input.setError("Invalid input");
                else if (value.equals(oldName)) close = true;
                else if (newfile.exists()) input.setError("File name already exists");
                else if (oldfile.renameTo(newfile)) {
                    close = true;
                    videoItems.get(position).setDisplayName(newfile.getName());
                    // The new path is the renamed file's own, so a folder segment holding oldName,
                    // as in "/s/clip/clip.mp4", stays as it is.
                    videoItems.get(position).setPath(newfile.getPath());
                    firstVisiblePosition = listView.getFirstVisiblePosition();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(oldfile)));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newfile)));
                    listAdapter.notifyDataSetChanged();
                    Toast.makeText(VideosList.this, "Renamed file to: " + value, Toast.LENGTH_SHORT).show();
                } else input.setError("Invalid format");
                if (close) dialog.dismiss();
            }
        });
    }


    private AlertDialog createDeleteDialog(final Song song, final int position) {

        return new AlertDialog.Builder(VideosList.this)
                .setTitle("Delete")
                .setMessage("Do you want to delete following video?\n " + song.getDisplayName())
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        firstVisiblePosition = listView.getFirstVisiblePosition();
                        int success = 0;
                        Uri contentUri;

                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        ContentResolver contentResolver = getContentResolver();
                        String where = MediaStore.Video.Media.DATA + "=?";

                        String[] args = {song.getPath()};
                        // Deletes the media store row whose DATA equals this path. The list entry
                        // is removed only when at least one row went.
                        success = contentResolver.delete(contentUri, where, args);
                        if (success > 0) {
                            videoItems.remove(position);
                            listAdapter.notifyDataSetChanged();
                            Toast.makeText(VideosList.this, "Deleted: " + song.getDisplayName(), Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }


    /**
     * With no items, reports RESULT_OK and closes, which makes VideosFolder rebuild its folder
     * list.
     */
    private void setupAdapter() {
        if (videoItems.size() > 0) {
            listAdapter = new VideoAdapter(this, R.layout.listitem_video, videoItems);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(itemLongClickListener);
            if (firstVisiblePosition > 0 && firstVisiblePosition < videoItems.size()) {
                listView.setSelection(firstVisiblePosition);
            }
        } else {
            setResult(RESULT_OK);
            onBackPressed();
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView l, final View v, final int position, long id) {

            Intent intent = new Intent(VideosList.this, VideoPlayNew.class);
            // The player gets the whole list plus the tapped index. Request code 100 is handled in
            // onActivityResult.
            intent.putExtra("ITEM_POSITION", position);

            intent.putExtra("FOLDER_ITEMS", videoItems);
            startActivityForResult(intent, 100);

        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> l, final View v, final int position, long id) {
            showPopupMenu(v, position);
            return true;
        }
    };

    public void showVideoInfo(View view, Song song, int position) {
        try {
            VideoInfo videoInfo = new VideoInfo();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(song.getPath());
                // Gives text such as "1920 x 1080". extractMetadata returns null for a missing key,
                // which shows here as "null".
                videoInfo.setResolution(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + " x " + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } finally {
                retriever.release();
            }
            videoInfo.setName(song.getDisplayName());
            videoInfo.setPath(song.getPath());
            videoInfo.setDuration(DialogHelper.formatDuration(song.getDuration()));
            videoInfo.setSize(DialogHelper.formatSize(song.getSize()));
            new VideoInfoDialog(this, videoInfo);
        } catch (Throwable th) {
            // A file that was removed or cannot be read is reported instead of ending the screen.
            Toast.makeText(this, "Cannot read file: " + song.getDisplayName(), Toast.LENGTH_SHORT).show();
        }
    }

    public void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
    }


    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Returns false right after the request, so the rename or delete chosen on this tap
            // does not run.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
