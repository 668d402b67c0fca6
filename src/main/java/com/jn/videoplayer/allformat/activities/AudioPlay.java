/*
 * Plays a list of Song objects from the "FOLDER_ITEMS" intent extra, starting at the
 * "ITEM_POSITION" index, through one shared MediaPlayer. onCreate prepares the first track
 * asynchronously, and playtrack resets the same player for later indexes. When a track is
 * prepared, clicking playB starts playback and a completion listener moves position on and calls
 * playtrack again. UpdateSongTime reposts itself on myHandler every 100 ms to copy the player's
 * position to the seek bar and the elapsed label, and seek bar touches pause, seek and resume. A
 * Facebook banner loads first, with an AdMob banner as fallback, and an AdMob interstitial is
 * shown on back if it is ready.
 */
package com.jn.videoplayer.allformat.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jn.videoplayer.allformat.DialogHelper;
import com.jn.videoplayer.allformat.R;
import com.jn.videoplayer.allformat.Song;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Play songs
 */
public class AudioPlay extends AppCompatActivity {
    /**
     * Index into poslist of the current track; next, prev and completion change it and wrap around
     * at both ends.
     */
    int position;
    SeekBar seekBar;
    ImageView next;
    /**
     * Current track, set before each prepare; the play listener reads its duration as the seek bar
     * maximum, so it must match the player's source.
     */
    Song song;

    private com.google.android.gms.ads.AdView bannerAd;
    private LinearLayout adContainer;
    public InterstitialAd interstitialAd;
    private AdView facebookBannerAd;
    /**
     * One player reused for every track; playtrack resets it instead of building a new one, and
     * onBackPressed may release it and set it to null.
     */
    MediaPlayer mp;
    ImageView pause;
    ImageView playB;
    ImageView prev;
    /**
     * Last position read from the player, in milliseconds, kept as a double and cast to int for
     * the seek bar.
     */
    public double startTime = 0.0;
    TextView starttime;
    TextView songname;
    TextView endtime;

    ArrayList<Song> poslist = new ArrayList<>();
    private Handler myHandler = new Handler();
    /**
     * Reads the player position, shows it, and posts itself again after 100 ms;
     * onStartTrackingTouch removes pending posts to stop the loop.
     */
    private Runnable UpdateSongTime = new Runnable() {
        @Override
        @SuppressLint({"NewApi"})
        public void run() {
            try {
                // If mp has been released and set to null, this throws; the catch prints it and
                // skips the repost, which ends the loop.
                AudioPlay.this.startTime = AudioPlay.this.mp.getCurrentPosition();
                AudioPlay.this.seekBar.setProgress((int) AudioPlay.this.startTime);
                double elapsedTime = AudioPlay.this.startTime;
                // Example: 3725000 ms gives hour 1, remainder 125000, min 2, sec 5, shown as
                // "01:02:05"; 65000 ms gives "01:05" because hour is 0.
                int min = (int) ((elapsedTime % 3600000.0d) / 60000.0d);
                int sec = (int) (((elapsedTime % 3600000.0d) % 60000.0d) / 1000.0d);
                int hour = (int) (elapsedTime / 3600000.0d);
                starttime.setText(hour > 0 ? String.format("%02d:%02d:%02d", hour, min, sec) : String.format("%02d:%02d", min, sec));

                myHandler.postDelayed(UpdateSongTime, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows title and duration at once, then loads pos into the player; playback itself starts
     * only in onPrepared, which also re-enables the next and prev buttons that their click
     * handlers disabled.
     */
    public void playtrack(int pos) {
        song = poslist.get(pos);
        songname.setText(song.getTitle());
        endtime.setText(DialogHelper.formatDuration(song.getDuration()));
        try {
            // MediaPlayer accepts setDataSource only in its idle state, so the player used for the
            // previous track must be reset first.
            mp.reset();
            mp.setDataSource(song.getPath());
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AudioPlay.this.mp.seekTo(100);
                    AudioPlay.this.seekBar.setEnabled(true);
                    AudioPlay.this.seekBar.setMax(AudioPlay.this.song.getDuration());
                    AudioPlay.this.pause.setVisibility(View.VISIBLE);
                    AudioPlay.this.playB.setVisibility(View.INVISIBLE);
                    AudioPlay.this.initPaint();
                    // Runs the play button's listener, which sets the seek bar maximum, swaps the
                    // icons, calls start and restarts the updater.
                    AudioPlay.this.playB.performClick();

                    AudioPlay.this.next.setEnabled(true);
                    AudioPlay.this.prev.setEnabled(true);

                    AudioPlay.this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            AudioPlay.this.next.setEnabled(false);
                            // Wraps to the first track after the last: with 3 songs, position 2
                            // becomes 0.
                            if (AudioPlay.this.position + 1 == AudioPlay.this.poslist.size()) {
                                AudioPlay.this.position = 0;
                            } else {
                                AudioPlay.this.position = AudioPlay.this.position + 1;
                            }
                            AudioPlay.this.playtrack(AudioPlay.this.position);
                        }
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
            // The track cannot be opened, so next and prev are enabled again to let it be skipped.
            Toast.makeText(this, "Cannot play: " + song.getTitle(), Toast.LENGTH_SHORT).show();
            next.setEnabled(true);
            prev.setEnabled(true);
        }
        // Seeds the seek bar and restarts the updater whether or not the load above succeeded.
        startTime = mp.getCurrentPosition();
        seekBar.setProgress((int) startTime);
        myHandler.postDelayed(UpdateSongTime, 100);
    }

    /**
     * Up arrow shown here is handled in onOptionsItemSelected.
     */
    @SuppressLint("RestrictedApi")
    public void setupToolbar() {
        getSupportActionBar().setTitle("Audio Player");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Shows the interstitial if loaded; the player is stopped and released here only while it is
     * playing, otherwise onDestroy releases it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            mp.release();
            // Cleared so onDestroy's null check skips a second release.
            mp = null;
        }
        finish();
    }

    /**
     * Views, the track list, ads and all listeners are set up before the first prepare, so
     * onPrepared finds the play listener in place when it calls performClick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audioplay);
        setupToolbar();
        playB = findViewById(R.id.playy);
        pause = findViewById(R.id.pausee);
        starttime = findViewById(R.id.starttime);
        songname = findViewById(R.id.songtitle);
        endtime = findViewById(R.id.final_timing);
        seekBar = findViewById(R.id.music_seek);
        next = findViewById(R.id.forward_btn);
        prev = findViewById(R.id.rewind_btn);
        bannerAd = findViewById(R.id.bannerad);
        adContainer = findViewById(R.id.fabbancontainer);
        seekBar.setEnabled(false);
        pause.setVisibility(View.INVISIBLE);
        playB.setVisibility(View.VISIBLE);
        mp = new MediaPlayer();
        mp.seekTo(100);
        // Expects an ArrayList of Song under "FOLDER_ITEMS", as AudiosList sends it; the index
        // defaults to 0 if absent.
        poslist = (ArrayList) getIntent().getSerializableExtra("FOLDER_ITEMS");
        position = getIntent().getIntExtra("ITEM_POSITION", 0);
        song = poslist.get(position);
        endtime.setText(DialogHelper.formatDuration(song.getDuration()));

        MobileAds.initialize(this, getResources().getString(R.string.ai));

        // The Facebook banner is tried first; the AdMob banner is requested only from its onError
        // callback.
        facebookBannerAd = new AdView(this, getResources().getString(R.string.fanban), AdSize.BANNER_HEIGHT_90);
        facebookBannerAd.loadAd();
        facebookBannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAd.loadAd(adRequest);
                bannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    // When the AdMob listener's onAdLoaded callback fires, the AdMob banner is shown and
                    // the Facebook container hidden.
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        bannerAd.setVisibility(View.VISIBLE);
                        adContainer.setVisibility(View.GONE);
                    }


                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing the container first keeps a repeated load from adding the banner view
                // twice.
                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                bannerAd.setVisibility(View.GONE);
                adContainer.addView(facebookBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Loaded up front; onBackPressed shows it only if loading has finished.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ii));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        playB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.this.seekBar.setEnabled(true);
                AudioPlay.this.seekBar.setMax(AudioPlay.this.song.getDuration());
                AudioPlay.this.pause.setVisibility(View.VISIBLE);
                AudioPlay.this.playB.setVisibility(View.INVISIBLE);
                AudioPlay.this.mp.start();
                AudioPlay.this.startTime = AudioPlay.this.mp.getCurrentPosition();
                AudioPlay.this.seekBar.setProgress((int) AudioPlay.this.startTime);
                AudioPlay.this.myHandler.postDelayed(AudioPlay.this.UpdateSongTime, 100);
            }
        });
        // Pausing keeps the player's position, so the play button resumes from the same place.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.this.pause.setVisibility(View.INVISIBLE);
                AudioPlay.this.playB.setVisibility(View.VISIBLE);
                AudioPlay.this.mp.pause();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the new track's onPrepared, or a failed load in playtrack,
                // enables it again, which blocks repeat taps while a track loads.
                AudioPlay.this.next.setEnabled(false);
                if (AudioPlay.this.position + 1 == AudioPlay.this.poslist.size()) {
                    AudioPlay.this.position = 0;
                } else {
                    AudioPlay.this.position = AudioPlay.this.position + 1;
                }
                AudioPlay.this.playtrack(AudioPlay.this.position);
            }
        });
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlay.this.prev.setEnabled(false);
                // Wraps to the last track before the first: with 5 songs, position 0 becomes 4.
                if (AudioPlay.this.position == 0) {
                    AudioPlay.this.position = AudioPlay.this.poslist.size() - 1;
                } else {
                    AudioPlay.this.position = AudioPlay.this.position - 1;
                }
                AudioPlay.this.playtrack(AudioPlay.this.position);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Target position in milliseconds, carried from the touch callbacks to
            // onStopTrackingTouch.
            int seekPos = 0;

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the updater restarts, playback resumes and the player jumps to
                // seekPos.
                AudioPlay.this.myHandler.postDelayed(AudioPlay.this.UpdateSongTime, 100);
                AudioPlay.this.pause.setVisibility(View.VISIBLE);
                AudioPlay.this.playB.setVisibility(View.INVISIBLE);
                AudioPlay.this.mp.start();
                AudioPlay.this.mp.seekTo(this.seekPos);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AudioPlay.this.myHandler.removeCallbacks(AudioPlay.this.UpdateSongTime);
                // A touch that doesn't move the thumb seeks to where it already is.
                this.seekPos = seekBar.getProgress();
                AudioPlay.this.mp.pause();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags set the seek target; progress set by the updater is ignored
                // here, though the label is reformatted in both cases.
                if (AudioPlay.this.mp != null && fromUser) {
                    this.seekPos = progress;
                }
                double elapsedTime = progress;
                int min = (int) ((elapsedTime % 3600000.0d) / 60000.0d);
                int sec = (int) (((elapsedTime % 3600000.0d) % 60000.0d) / 1000.0d);
                int hour = (int) (elapsedTime / 3600000.0d);
                AudioPlay.this.starttime.setText(hour > 0 ? String.format("%02d:%02d:%02d", hour, min, sec) : String.format("%02d:%02d", min, sec));
            }
        });
        // Loads the first track like playtrack, but its onPrepared leaves next and prev alone
        // because they are enabled from the start.
        try {
            this.mp.setDataSource(this.song.getPath());
            this.mp.prepareAsync();
            this.mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AudioPlay.this.mp.seekTo(100);
                    AudioPlay.this.initPaint();
                    AudioPlay.this.playB.performClick();
                    AudioPlay.this.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            AudioPlay.this.next.setEnabled(false);
                            if (AudioPlay.this.position + 1 == AudioPlay.this.poslist.size()) {
                                AudioPlay.this.position = 0;
                            } else {
                                AudioPlay.this.position = AudioPlay.this.position + 1;
                            }
                            AudioPlay.this.playtrack(AudioPlay.this.position);
                        }
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
            Toast.makeText(this, "Cannot play: " + song.getTitle(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a local Paint with a 3-pixel anti-aliased stroke and a fixed colour; both onPrepared
     * listeners call it.
     */
    private void initPaint() {
        Paint paint = new Paint();
        paint.setStrokeWidth(3.0f);
        paint.setAntiAlias(true);
        paint.setColor(Color.argb(255, 222, 92, 143));
    }

    /**
     * Releases the player if back has not already done so, and destroys the AdMob banner.
     */
    @Override
    protected void onDestroy() {
        if (this.mp != null) {
            this.mp.reset();
            this.mp.release();
        }
        if (this.bannerAd != null) {
            this.bannerAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * The toolbar's home arrow goes through onBackPressed, so it gets the same ad and player
     * handling as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Shows the current song's title again each time the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        songname.setText(song.getTitle());
    }
}
