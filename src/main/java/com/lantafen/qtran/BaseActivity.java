/*
 * Gives screens a shared interstitial ad and a way to drop the banner. initInterstitialAd must run
 * first: it creates the ad with a listener that shows it as soon as it loads. showInterAds then
 * only asks for a load when the app-wide ads flag is on and the launch count is a multiple of mod.
 * removeAdsFragment takes the banner fragments out of the screen.
 */
package com.lantafen.qtran;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Common base of the app's screens: the interstitial ad and the banner fragment.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Null until initInterstitialAd runs; showInterAds skips the load while it is null.
     */
    InterstitialAd mInterstitial;

    @SuppressWarnings("ConstantConditions")
    void initInterstitialAd(){
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getResources().getString(R.string.ads_inters));
        // Showing happens in onAdLoaded, so a loadAd call alone is enough to put the ad on screen
        // once it arrives.
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitial.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }
    /**
     * Loads only on every mod-th launch: with mod 3, counts 3 and 6 load and 4 does not, and a
     * count of 0 never loads. mod must not be zero, or the modulo throws ArithmeticException.
     */
    void showInterAds(int countLauchApp, int mod){
        if (QApplication.isShowAds) {
            if (countLauchApp > 0 && countLauchApp % mod == 0){
                if (mInterstitial != null)
                    mInterstitial.loadAd(new AdRequest.Builder().build());
            }
        }
    }
    /**
     * Takes the banner fragment out of the screen, e.g. once ads are turned off.
     */
    public void removeAdsFragment() {
        // Removes every fragment of that type the manager holds. commitAllowingStateLoss lets this
        // run even after state is saved, but then the removal can be lost when that state is
        // restored.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebviewActivity.AdsFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
    }
}
