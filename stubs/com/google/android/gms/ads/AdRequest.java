/*
 * Stand-in for the mobile ads SDK's AdRequest (com.google.android.gms.ads.AdRequest), which is not
 * served here. A request carries nothing; it is only handed to loadAd.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The code the stand-in reports: the request went out but no ad was there to fill it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
