/*
 * Lists the songs received in the "FOLDER_ITEMS" extra in a ListView through SongAdapter. Tapping
 * a row opens AudioPlay with the whole list and the tapped index, and a list with no songs ends
 * the screen with RESULT_OK.
 */
package com.jn.videoplayer.allformat.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.jn.videoplayer.allformat.R;
import com.jn.videoplayer.allformat.Song;
import com.jn.videoplayer.allformat.SongAdapter;

import java.util.ArrayList;

/**
 * Show songs
 */
public class AudiosList extends AppCompatActivity {
    String folderName;
    SongAdapter adapter;
    ListView listView;
    /**
     * Replaced in onCreate by the list from the intent.
     */
    ArrayList<Song> songs = new ArrayList<>();


    /**
     * Passes the whole list and the tapped row index under the keys that AudioPlay reads back.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int itemPos, long itemID) {
            Intent intent = new Intent(AudiosList.this.getApplicationContext(), AudioPlay.class);
            intent.putExtra("ITEM_POSITION", itemPos);
            intent.putExtra("FOLDER_ITEMS", AudiosList.this.songs);
            AudiosList.this.startActivity(intent);
        }
    };
    Bundle extras;


    /**
     * Attaches the adapter and the click listener only when there are songs.
     */
    private void populateList() {
        System.gc();
        // An empty list closes the screen with RESULT_OK instead of showing
        // an empty list.
        if (this.songs.size() > 0) {
            this.adapter = new SongAdapter(this, R.layout.listitem_audio, this.songs);
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(this.itemClickListener);
            return;
        }
        setResult(RESULT_OK);
        onBackPressed();
    }

    public void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Audio Songs");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes the screen before the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audiolist);
        setupToolbar();
        MobileAds.initialize(this, getResources().getString(R.string.ai));
        this.extras = getIntent().getExtras();
        this.songs = (ArrayList) getIntent().getSerializableExtra("FOLDER_ITEMS");
        // Reads the folder name from the first song, so the list must be present and hold at least
        // one item at this point.
        this.folderName = this.songs.get(0).getFolderName();
        this.listView = findViewById(R.id.phone_music_list_1);
        this.listView.setVisibility(View.VISIBLE);
        populateList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The toolbar's home arrow takes the same path as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
