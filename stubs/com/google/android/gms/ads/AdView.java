package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdMob SDK's banner view, usable in a layout. It loads no ad and so never
 * reports one loaded: the banner stays as the layout sets it.
 */
public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * The listener is dropped here; the SDK's AdView calls it when an ad loads, fails or closes.
     */
    public void setAdListener(AdListener listener) {
    }

    public void destroy() {
    }
}
