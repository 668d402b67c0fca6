package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdListener. The ad stand-ins load no ad, so neither callback is
 * ever called.
 */
public abstract class AdListener {

    /**
     * The SDK's AdListener also has onAdFailedToLoad and onAdOpened; only these two exist here.
     */
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
