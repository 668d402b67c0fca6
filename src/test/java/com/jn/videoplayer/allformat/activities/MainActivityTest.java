/*
 * Tests MainActivity's launch, its storage permission flow, the rating dialog, the exit prompt,
 * the menu and the ad views. Robolectric records a permission request as a started activity with
 * ACTION_REQUEST_PERMISSIONS. The deny helper answers that request with a result intent, so each
 * prompt must be taken off the queue before the next started screen is checked. The rating dialog
 * writes a "ratingdone" flag to shared preferences named after the package. Tests clear that flag
 * so that back asks for a rating again.
 */
package com.jn.videoplayer.allformat.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hsalf.smilerating.BaseRating;
import com.hsalf.smilerating.SmileRating;
import com.jn.videoplayer.allformat.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTest {

    private static SharedPreferences prefs(MainActivity main) {
        // Must open the same private file the activity writes, since tests read and clear the
        // rating flag there.
        return main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The latest dialog is the rating dialog that back has just shown.
     */
    private static Dialog rateWith(int smile) {
        Dialog rating = ShadowDialog.getLatestDialog();
        SmileRating smiles = rating.findViewById(R.id.smile_rating);
        // The rating constant doubles as the index of the face view inside SmileRating; NONE
        // clicks nothing, so yes is pressed with no choice made.
        if (smile != BaseRating.NONE) smiles.getChildAt(smile).performClick();
        rating.findViewById(R.id.yesbutton).performClick();
        return rating;
    }

    // Answers the system's storage prompt, which must be the next screen started, with a denial.
    private static void deny(MainActivity main) {
        // Fails the test if anything other than the permission prompt was started.
        Intent prompt = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
        // The result names only write access and marks it denied, the same shape the platform
        // returns.
        shadowOf(main).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{PackageManager.PERMISSION_DENIED}));
        // Lets the activity's handling of the denial run before the caller checks.
        idle();
    }

    @Test
    public void startShowsVideoAndAudioAndAsksForStorageOnce() {
        // No grant comes first here, so the activity must ask at start.
        MainActivity main = launch();
        assertEquals("Video", ((Button) main.findViewById(R.id.videoplay)).getText().toString());
        assertEquals("Audio", ((Button) main.findViewById(R.id.audioplay)).getText().toString());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // Exactly one prompt was started; the queue is empty after it.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tapWithStorageOpensTheFoldersOfThatMediaType() {
        grantStorage();
        MainActivity main = launch();
        // With storage granted before launch, no request is recorded.
        assertNull(shadowOf(main).getLastRequestedPermission());
        main.findViewById(R.id.videoplay).performClick();
        // follow removes each intent from the queue, so the second follow sees the audio tap's
        // intent.
        assertEquals("video", follow(main, VideosFolder.class).mediaType);
        main.findViewById(R.id.audioplay).performClick();
        assertEquals("audio", follow(main, VideosFolder.class).mediaType);
    }

    @Test
    public void tapWithoutStorageOnlyAsksAndADenialLeadsToTheSettingsPage() {
        MainActivity main = launch();
        // Denies the prompt made at launch.
        deny(main);
        main.findViewById(R.id.videoplay).performClick();
        // A tap without storage asks again and does nothing else, and that second prompt is denied
        // as well.
        deny(main);
        // No folder screen opened after the denial.
        assertNull(shadowOf(main).getNextStartedActivity());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens the app's details page, addressed by a package: URI,
        // and a toast says where to grant storage.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jn.videoplayer.allformat", settings.getDataString());
        assertEquals("Go to Permissions to Grant Storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstBackAsksForARatingThatAGoodRatingTakesToTheStore() {
        MainActivity main = launch();
        // The first back shows the rating dialog because ratingdone is unset.
        main.onBackPressed();
        Dialog rating = rateWith(BaseRating.NONE);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // Pressing yes with no face chosen plays this vibration pattern on the activity's
        // vibrator.
        assertArrayEquals(new long[]{0, 50, 50, 50, 50, 100}, shadowOf(vibrator).getPattern());
        // The ratefirst view gets an animation, and the dialog stays open.
        assertNotNull(rating.findViewById(R.id.ratefirst).getAnimation());
        assertTrue(rating.isShowing());
        // The flag stays unset, so a later back would ask again.
        assertFalse(prefs(main).getBoolean("ratingdone", false));

        // The same dialog now takes GREAT.
        rateWith(BaseRating.GREAT);
        // A good rating opens the store page for the package.
        assertEquals("market://details?id=com.jn.videoplayer.allformat",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(rating.isShowing());
        assertTrue(prefs(main).getBoolean("ratingdone", false));
    }

    @Test
    public void cancelCloseAndALowRatingEndTheRatingWithoutTheStore() {
        grantStorage();
        MainActivity main = launch();
        // Both the no and close buttons are checked; clearing the prefs each round makes back show
        // the rating again.
        for (int button : new int[]{R.id.nobutton, R.id.closethis}) {
            prefs(main).edit().clear().commit();
            main.onBackPressed();
            Dialog rating = ShadowDialog.getLatestDialog();
            rating.findViewById(button).performClick();
            assertFalse(rating.isShowing());
            assertTrue(prefs(main).getBoolean("ratingdone", false));
        }
        prefs(main).edit().clear().commit();
        main.onBackPressed();
        // OKAY counts as low: yes dismisses the dialog and sets the flag.
        assertFalse(rateWith(BaseRating.OKAY).isShowing());
        assertTrue(prefs(main).getBoolean("ratingdone", false));
        // None of these endings started the store page.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backAfterRatingAsksBeforeExiting() {
        MainActivity main = launch();
        main.onBackPressed();
        // No ends the rating and sets the flag, so the next back goes to the exit prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.nobutton).performClick();
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(exit).getMessage().toString());
        // The negative button keeps the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The positive button finishes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyPolicyMenuStartsAWebSearchForItsAddress() {
        MainActivity main = launch();
        // clickMenuItem runs the activity's options-item handling for the policy entry.
        shadowOf(main).clickMenuItem(R.id.menu_item_pp);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        // The policy address travels as the search query extra, not as the intent's data.
        assertEquals("http://apps-developer.example/2018/06/privacy-policy.html",
                search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void adStandInsShowNoAdAfterTheFacebookBannerFallsBack() {
        MainActivity main = launch();
        // The banner field is private, so it is read by reflection; it must have been created.
        assertNotNull(ReflectionHelpers.getField(main, "fanBanner"));
        // The ad view is GONE and the banner container holds no child view.
        assertEquals(View.GONE, main.findViewById(R.id.adViewmain).getVisibility());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.fabbanmain)).getChildCount());
        // The static interstitial reports that it is not loaded.
        assertFalse(MainActivity.interstitialAd.isLoaded());
    }
}
