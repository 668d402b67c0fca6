package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Facebook Audience Network SDK's banner. Ad services are not rebuilt and this
 * machine has no ad network, so every load fails: the error is posted to the main thread, since
 * the app sets the listener right after loadAd, and the app then falls back to its AdMob banner.
 */
public class AdView extends View implements Ad {

    private AdListener listener;

    /**
     * placementId and adSize are ignored here; the SDK's banner requests and sizes its ad by them.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(AdView.this, new AdError());
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }
}
