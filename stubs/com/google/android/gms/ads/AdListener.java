/*
 * Stand-in for the mobile ads SDK's AdListener (com.google.android.gms.ads.AdListener), which is
 * not served here. The callbacks do nothing unless overridden.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
