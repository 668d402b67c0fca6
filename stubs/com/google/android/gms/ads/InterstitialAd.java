package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the AdMob SDK's InterstitialAd. It loads no ad: isLoaded() is always false, so
 * the app never shows one.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Does nothing here; the SDK's show() displays the loaded interstitial.
     */
    public void show() {
    }
}
