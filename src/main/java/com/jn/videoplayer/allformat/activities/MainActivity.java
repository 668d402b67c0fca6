/*
 * Home screen that keeps the video and audio lists behind storage permission, loads a full-screen
 * interstitial and a banner, and on back press shows either a one-time rating dialog or an exit
 * prompt. The permission flow runs from checkStoragePermission, which sends the request, to
 * onRequestPermissionsResult, which stores the answer in storagePermissionResult and, after a
 * denial, offers a dialog that opens the app's settings page. onCreate must run first, since it
 * sets up the shared preferences, the static interstitial and the banner callback that the other
 * methods rely on. The banner size is picked from the height of the free space once layout is
 * done, and the AdMob banner is used only when the Facebook banner reports an error. The
 * "ratingdone" flag, written by RatingDialog through the shared editor, decides what the back key
 * shows.
 */
package com.jn.videoplayer.allformat.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.hsalf.smilerating.BaseRating;
import com.hsalf.smilerating.SmileRating;
import com.jn.videoplayer.allformat.R;

public class MainActivity extends AppCompatActivity {

    /**
     * Container for the Facebook banner; it is made visible only once that banner has loaded.
     */
    private LinearLayout fanBannerLayout;
    /**
     * Null until the first layout pass creates it at a size that fits the free space.
     */
    private com.facebook.ads.AdView fanBanner;
    /**
     * Fallback banner from the layout, made visible only after it loads successfully.
     */
    private com.google.android.gms.ads.AdView adMobBanner;
    /**
     * Area whose measured height decides between the 90 and 50 tall Facebook banners.
     */
    private FrameLayout restOfSpaceLayout;

    /**
     * Starts at PackageManager.PERMISSION_DENIED. Only
     * onRequestPermissionsResult changes it, so the permission request is still sent both before
     * any answer and after a denial. Once a non-denied result is stored, the request is no longer
     * sent.
     */
    int storagePermissionResult = PackageManager.PERMISSION_DENIED;
    /**
     * Shared with RatingDialog, which uses it to store the "ratingdone" flag.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Null until onCreate opens the preferences; onBackPressed reads it.
     */
    SharedPreferences prefs = null;
    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static Activity currentActivity;
    /**
     * Static so it outlives a single call; it is null after onDestroy, which is why videoplayer
     * checks it.
     */
    public static InterstitialAd interstitialAd;

    // Converts a pixel size to density-independent pixels.
    public static float pxToDp(float px, Context context) {
        // The float cast keeps the scale from being cut to a whole number; at densityDpi 480 the
        // scale is 480 / 160 = 3, so 405 px gives 135 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi
                / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    // Returns true when storage access is granted; otherwise asks for it (unless already denied) and returns false.
    private boolean checkStoragePermission(final Activity context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        // Below API 23 storage access is granted at install time, so no runtime check is made.
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request goes out only while the stored result is denied. The method still
                // returns false, because the answer comes back later through
                // onRequestPermissionsResult.
                if (storagePermissionResult == PackageManager.PERMISSION_DENIED)
                    ActivityCompat.requestPermissions(context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Inverts checkStoragePermission and so inherits its side effect of showing the system
     * permission prompt.
     */
    private boolean isStoragePermissionMissing() {
        return !(checkStoragePermission(this));
    }

    /**
     * Builds a dialog whose Grant button sends the user to this app's settings page; the change
     * made there is not reported back, so the next call to videoplayer checks again.
     */
    private void showPermissionRationale() {
        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertBuilder.setTitle("Need Storage Permission");
        alertBuilder.setMessage("This app needs storage permission.");
        alertBuilder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with this app's package name makes the settings screen open
                // on this app's own details page.
                Uri uri = Uri.fromParts("package", MainActivity.this.getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), "Go to Permissions to Grant Storage",
                    Toast.LENGTH_SHORT).show();
            }
        });
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertBuilder.show();
    }

    @Override
    public void onBackPressed() {

        // The flag defaults to false, so until a RatingDialog button stores it, every back press
        // shows the rating dialog instead of the exit prompt.
        if (!(prefs.getBoolean("ratingdone", false))) {

            RatingDialog ratingDialog = new RatingDialog(this);
            // The window attributes are copied, widened to the full screen width and applied after
            // show() so the dialog spans the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(ratingDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            ratingDialog.show();
            ratingDialog.getWindow().setAttributes(lp);
            ratingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ratingDialog.getWindow().setDimAmount(0.7f);
            ratingDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // With both cancel paths off, neither the back key nor a touch outside closes the
            // dialog; only its own buttons do, and each of those dismisses it through onClick.
            ratingDialog.setCancelable(false);
            ratingDialog.setCanceledOnTouchOutside(false);
        } else {

            // Exit prompt: Yes finishes the activity, No only closes the prompt, and since it is
            // cancelable the back key also closes it.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));

            alertDialogBuilder.setMessage("Are you sure you want to exit?");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MainActivity.this.finish();
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Click handler that opens the folder list for videos or audio, chosen by the clicked view's
     * id; any other id starts nothing.
     */
    public void videoplayer(View view) {

        // When access is missing this returns without opening anything, but the check may already
        // have shown the system prompt.
        if (isStoragePermissionMissing()) return;

        Intent intent = new Intent(getApplicationContext(), VideosFolder.class);

        switch (view.getId()) {
            case R.id.videoplay:
                intent.putExtra("MEDIA_TYPE", "video");
                startActivity(intent);
                // The interstitial is shown over the new screen only if it has finished loading;
                // otherwise the tap simply opens the list.
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
                break;
            case R.id.audioplay:
                intent.putExtra("MEDIA_TYPE", "audio");
                startActivity(intent);
                if (interstitialAd != null) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Views must be looked up after setContentView, or these lookups return null.
        restOfSpaceLayout = findViewById(R.id.restofspace);
        adMobBanner = findViewById(R.id.adViewmain);
        fanBannerLayout = findViewById(R.id.fabbanmain);

        // Private preferences file named after the package; the editor is kept for RatingDialog.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();

        currentActivity = this;

        // Called only to prompt for storage access at startup; the result is ignored.
        isStoragePermissionMissing();

        // The interstitial starts loading right away so it may be ready by the first tap in
        // videoplayer.
        MobileAds.initialize(this, getResources().getString(R.string.ai));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ii));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // Load the next interstitial once the current one is done
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // The height is zero until layout has run, so the banner size is chosen inside the first
        // global layout callback.
        restOfSpaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // remove this callback else this callback will be called multiple time
                restOfSpaceLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float dpHeight;
                dpHeight = pxToDp(restOfSpaceLayout.getHeight(), MainActivity.this);

                // 135 dp is the cut-off: at densityDpi 320 a 300 px area is 150 dp and gets the 90
                // tall banner, while 240 px is 120 dp and gets the 50 tall one.
                if(dpHeight >= 135.0){
                    fanBanner = new com.facebook.ads.AdView(MainActivity.this, getResources()
                            .getString(R.string.fanban), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                }
                else{
                    fanBanner = new com.facebook.ads.AdView(MainActivity.this, getResources()
                            .getString(R.string.fanban), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                }

                fanBanner.loadAd();

                fanBanner.setAdListener(new AdListener() {
                    // Fall back to the AdMob banner when the Facebook banner fails
                    @Override
                    public void onError(Ad ad, AdError adError)
                    {
                        // The AdMob banner replaces the Facebook container only after its own load
                        // succeeds; if both loads fail, no visibility is changed.
                        AdRequest mRequest = new AdRequest.Builder().build();
                        adMobBanner.loadAd(mRequest);
                        adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adMobBanner.setVisibility(View.VISIBLE);
                                fanBannerLayout.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Clearing first leaves this banner as the container's only child, and the
                        // AdMob banner is hidden so only one banner shows.
                        fanBannerLayout.removeAllViews();
                        fanBannerLayout.setVisibility(View.VISIBLE);
                        adMobBanner.setVisibility(View.GONE);
                        fanBannerLayout.addView(fanBanner);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.mainactivity_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the AdMob banner's resources when the screen is destroyed.
        if (adMobBanner != null) adMobBanner.destroy();
        // The statics would otherwise keep this destroyed screen reachable.
        currentActivity = null;
        interstitialAd = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_item_pp:
                // Starts a web search whose query is the privacy policy address.
                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY,
                        "http://apps-developer.example/2018/06/privacy-policy.html");
                startActivity(intent);
                return true;
        }
        // Other menu items are passed on to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Request code 1 is the one sent by checkStoragePermission; any other code goes to the
        // default handling.
        switch (requestCode){
            case 1:
                // The state is read again instead of taken from grantResults, so the stored value
                // is always either granted or denied.
                storagePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // A denied result leads to the rationale dialog that points to app settings.
                // Otherwise the call only re-checks, and it does not prompt when access is
                // granted.
                if(storagePermissionResult == PackageManager.PERMISSION_DENIED) showPermissionRationale();
                else isStoragePermissionMissing();
                break;
                default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Inner class, so it uses the activity's prefsEditor, getPackageName and getSystemService.
     * Only a Yes with GOOD or GREAT opens the store page; TERRIBLE, BAD and OKAY just record the
     * flag; NONE warns and keeps the dialog open. Cancel and close also record the flag, so the
     * dialog is not offered again.
     */
    public class RatingDialog extends Dialog implements View.OnClickListener {

        public android.app.Activity activity;
        public Button yesButton;
        public TextView noButton, rateFirstText;
        public ImageView closeButton;
        public SmileRating smileRating;

        /**
         * The activity is kept to start the store intents.
         */
        public RatingDialog(android.app.Activity a) {
            super(a);
            activity = a;
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.yesbutton:
                    switch (smileRating.getSelectedSmile()) {
                        case (BaseRating.TERRIBLE):
                            break;
                        case (BaseRating.BAD):
                            break;
                        case (BaseRating.OKAY):
                            break;
                        case (BaseRating.GOOD):
                            // The market link opens the store app; when no app handles it,
                            // ActivityNotFoundException is caught and the same page opens in a
                            // browser.
                            try {
                                activity.startActivity
                                        (new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details"
                                                        + "?id="
                                                        + getPackageName())));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                activity.startActivity
                                        (new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com"
                                                        + "/store/apps"
                                                        + "/details?id="
                                                        + getPackageName())));
                            }
                            break;
                        // Same store link handling as GOOD.
                        case (BaseRating.GREAT):
                            try {
                                activity.startActivity
                                        (new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("market://details"
                                                        + "?id="
                                                        + getPackageName())));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                activity.startActivity
                                        (new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com"
                                                        + "/store/apps"
                                                        + "/details?id="
                                                        + getPackageName())));
                            }
                            break;
                        case (BaseRating.NONE):
                            // Nothing selected yet: shake the hint and vibrate, keep the dialog open
                            Animation shake = AnimationUtils.loadAnimation(
                                    MainActivity.this, R.anim.shakeanim);
                            rateFirstText.startAnimation(shake);

                            // The pattern alternates pause and vibrate times in ms: no delay, 50
                            // on, 50 off, 50 on, 50 off, 100 on, 300 ms in all, and -1 means it
                            // plays once.
                            Vibrator vibr = (Vibrator) getSystemService(Context.
                                    VIBRATOR_SERVICE);
                            long[] pattern = {0, 50, 50, 50, 50, 100};
                            vibr.vibrate(pattern, -1);
                            // Returning here skips saving the flag, so the dialog stays open until
                            // a rating is chosen.
                            return;
                    }
                    // commit writes the flag at once, so the next back press shows the exit
                    // prompt.
                    prefsEditor.putBoolean("ratingdone", true);
                    prefsEditor.commit();
                    dismiss();


                    break;
                case R.id.nobutton:
                    prefsEditor.putBoolean("ratingdone", true);
                    prefsEditor.commit();
                    dismiss();
                    break;
                case R.id.closethis:
                    prefsEditor.putBoolean("ratingdone", true);
                    prefsEditor.commit();
                    dismiss();
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.notmand_rating);
            yesButton = findViewById(R.id.yesbutton);
            noButton = findViewById(R.id.nobutton);
            closeButton = findViewById(R.id.closethis);

            // The span covers the whole word, from 0 to its length of 6.
            SpannableString content = new SpannableString("CANCEL");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            noButton.setText(content);

            rateFirstText = findViewById(R.id.ratefirst);
            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
            // onClick reads the selected smile from this view when Yes is tapped.
            smileRating = findViewById(R.id.smile_rating);
        }
    }
}
