/*
 * Stand-in for the mobile ads SDK's banner view (com.google.android.gms.ads.AdView), which is not
 * served here. It is an empty View that can be inflated from XML; no ad is ever filled, so it
 * stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here: no ad is requested, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
