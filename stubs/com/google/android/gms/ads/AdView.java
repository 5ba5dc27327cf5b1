/*
 * Stand-in for the mobile ads SDK's banner view (com.google.android.gms.ads.AdView), which is not
 * served here. It is an empty View that can be inflated from XML; it keeps the state its owner
 * drives (requested, paused, destroyed) and no ad is ever filled, so it stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private int loadRequests;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest request) {
        if (!destroyed) {
            loadRequests++;
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        paused = true;
    }
}
