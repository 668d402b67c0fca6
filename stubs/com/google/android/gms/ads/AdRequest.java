package com.google.android.gms.ads;

/**
 * Stand-in for the AdMob SDK's AdRequest: an empty request, since no ad network is reached.
 */
public class AdRequest {

    /**
     * Only build() exists here; the SDK's builder also has setters such as addKeyword.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
