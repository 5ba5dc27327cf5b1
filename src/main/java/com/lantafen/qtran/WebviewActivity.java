/*
 * Hosts a WebviewFrag for the url and title given in the intent, defaulting to the mobile
 * newsfeed, and on back first asks that fragment to go back before closing. AdsFragment shows a
 * banner or a transparent placeholder, depending on whether ads are shown, and forwards pause,
 * resume and destroy to the ad view.
 */
package com.lantafen.qtran;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WebviewActivity extends BaseActivity {
    String url;
    String title;

    /**
     * The layout is picked from QApplication.isShowAds when the view is created; the AdView
     * lifecycle calls below do nothing while no ad view was found.
     */
    public static class AdsFragment extends Fragment {
        public AdsFragment() {
            super();
        }

        AdView mAdView;

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            if (!QApplication.isShowAds) {
                return inflater.inflate(R.layout.fragment_transperant_ads, null);
            } else {
                return inflater.inflate(R.layout.fragment_banner_ads_on_mainac, null);
            }
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The placeholder layout used without ads needs no ad request, so loading is skipped.
            if (!QApplication.isShowAds) return;
            mAdView = getView().findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            if (mAdView != null) {
                mAdView.loadAd(adRequest);
            }

        }

        @Override
        public void onPause() {
            if (mAdView != null) {
                mAdView.pause();
            }
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mAdView != null) {
                mAdView.resume();
            }
        }

        @Override
        public void onDestroy() {
            if (mAdView != null) {
                mAdView.destroy();
            }
            super.onDestroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            title = getIntent().getStringExtra("title");
        }
        if (TextUtils.isEmpty(url)) {
            url = QApplication.FB_NEWSFEED_URL;
        }
        if (TextUtils.isEmpty(title)) {
            title = "Newsfeed";
        }
        // A recreated activity keeps the fragment that the fragment manager restored.
        if (savedInstanceState == null) {
            pushFragment(title, WebviewFrag.instanciate(url));
        } else {
            setTitle(title);
        }
    }
    public void pushFragment(String title, Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tag is the fragment's class name; onBackPressed looks it up by the WebviewFrag class
        // name, so it finds only a fragment of exactly that class.
        ft.replace(R.id.frame, fragment, fragment.getClass().getName());
        ft.addToBackStack(null);
        // Allows the commit even after state has been saved instead of throwing, though such a
        // commit can be lost if the activity is then recreated.
        ft.commitAllowingStateLoss();
        setTitle(title);
    }

    @Override
    public void removeAdsFragment() {

    }

    @Override
    public void onBackPressed() {
        WebviewFrag webview = (WebviewFrag) getSupportFragmentManager().findFragmentByTag(WebviewFrag.class.getName());
        // Back first steps back inside the fragment; only when it cannot, or no fragment is found,
        // does the activity finish.
        if (webview != null && webview.canGoBack()) {
            webview.goback();
        } else {
            finish();
            super.onBackPressed();
        }

    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }
}
