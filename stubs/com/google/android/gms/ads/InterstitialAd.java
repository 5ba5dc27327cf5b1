/*
 * Stand-in for the mobile ads SDK's InterstitialAd (com.google.android.gms.ads.InterstitialAd),
 * which is not served here. No ad is ever filled: each loadAd is counted and answered with
 * onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread, so show() never has anything to show.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static int loadRequests;

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /** How many interstitial loads were asked of the stand-in in this process. */
    public static synchronized int getLoadRequestCount() {
        return loadRequests;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The SDK throws IllegalStateException when no ad unit id was set; this stub doesn't check.
     */
    public void loadAd(AdRequest request) {
        synchronized (InterstitialAd.class) {
            loadRequests++;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** The stand-in never fills an ad, so there is nothing to show. */
    public void show() {
        Log.d("InterstitialAd", "show(): no ad was filled for " + adUnitId);
    }
}
