/*
 * Shows a full-screen splash for two seconds, then starts MainActivity and finishes itself. From
 * the second launch on, and only for users who see ads, it also sets up an interstitial. On start
 * it triggers a remote config fetch at most once a day; when that fetch succeeds, the received
 * scripts, styles and identifiers are copied into AppPreferences.
 */
package com.lantafen.qtran;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.lantafen.qtran.utils.AppPreferences;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Calendar;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.logAds();
        // A window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Utils.enableSystemTranslucentStatusBar(this);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        // The counter is raised before it is read, so the first launch sees 1 and skips the
        // interstitial, while the second sees 2 and loads it.
        AppPreferences.increaseOpenApps(AppPreferences.SPLASH);
        if (AppPreferences.getCountOpenApps(AppPreferences.SPLASH) > 1) {
            if (QApplication.isShowAds) {
                initInterstitialAd();
                showInterAds(4, 2);
            }
        }
        // After 2000 ms the splash hands over to MainActivity; finish removes the splash so back
        // does not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 2000);

    }
    @Override
    protected void onStart() {
        super.onStart();
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();

        long lastTimeSyncCfg = AppPreferences.getLastTimeSyncRemoteCfg();
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so a fetch is started only when a full day has
        // passed since the last successful sync.
        if ((now - lastTimeSyncCfg) > 24 * 60 * 60 * 1000) {
            fetchRemoteConfig(getApplicationContext());
        }
    }
    /**
     * Has its own 2-hour guard (2 * 60 * 60 * 1000 = 7,200,000 ms) that returns early after a
     * recent sync; when called from onStart, where a day has already passed, the guard never stops
     * it.
     */
    public static void fetchRemoteConfig(Context packageContext) {
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        long lastTimeSyncCfg = AppPreferences.getLastTimeSyncRemoteCfg();
        if ((now - lastTimeSyncCfg) < (2 * 60 * 60 * 1000))
            return;

        try {
            final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            mFirebaseRemoteConfig.setConfigSettings(configSettings);
            // Activates values from an earlier fetch before asking for new ones, so they take
            // effect even if this fetch fails.
            mFirebaseRemoteConfig.activateFetched();

            // The fetch is asynchronous and the listener runs later; the sync time is saved only
            // on success, so after a failed fetch the next start tries again.
            Task<Void> task = mFirebaseRemoteConfig.fetch();
            task.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        mFirebaseRemoteConfig.activateFetched();
                        //save last time
                        AppPreferences.setLastTimeSyncRemoteCfg();

                        {
                            // This key and the others below are saved only when the remote value
                            // is non-empty, so an empty value keeps whatever was stored before.
                            String privacyPolicy = mFirebaseRemoteConfig.getString("download2_privacy_policy");
                            if (!Utils.isEmpty(privacyPolicy)) {
                                AppPreferences.setPrivacyPolicy(privacyPolicy);
                            }
                        }
                        {
                            String saved = mFirebaseRemoteConfig.getString("JS_OBSERVER");
                            if (!Utils.isEmpty(saved)) {
                                AppPreferences.setJsObserver(saved);
                            }
                        }
                        {
                            //photos on fb
                            String saved = mFirebaseRemoteConfig.getString("single_photo_expand");
                            if (!Utils.isEmpty(saved)) {
                                AppPreferences.setPhotoSingleExpandJs(saved);
                            }
                        }
                        {
                            String saved = mFirebaseRemoteConfig.getString("photo_collection_expand");
                            if (!Utils.isEmpty(saved)) {
                                AppPreferences.setPhtoCollectionExpandJs(saved);
                            }
                        }
                        {
                            String saved = mFirebaseRemoteConfig.getString("photo_collections_onclick");
                            if (!Utils.isEmpty(saved)) {
                                AppPreferences.setPhtoCollectionOnclickJs(saved);
                            }
                        }
                        {
                            String saved = mFirebaseRemoteConfig.getString("ONLY_SHOW_VIDEO_FEEDS_CSS");
                            if (!Utils.isEmpty(saved)) {
                                AppPreferences.setCssOnlyShowVideo(saved);
                            }
                        }

                        {
                            String saved = mFirebaseRemoteConfig.getString("handle_videos");
                            if (!Utils.isEmpty(saved)) {
                                AppPreferences.setHandleVideoJs(saved);
                            }
                        }
                        {
                            // Unlike the other keys, both recyclerview solutions are passed to
                            // their setters even when empty.
                            String saved = mFirebaseRemoteConfig.getString("recyclerview_solution1");
                            AppPreferences.setRecyclerviewSolution1(saved);
                        }

                        {
                            String saved = mFirebaseRemoteConfig.getString("recyclerview_solution2");
                            AppPreferences.setRecyclerviewSolution2(saved);
                        }
                        {
                            String saved = mFirebaseRemoteConfig.getString("list_top_video_doc_id");
                            if (!Utils.isEmpty(saved)) {
                                AppPreferences.setListTopVideoDocId(saved);
                            }
                        }
                        {
                            String saved = mFirebaseRemoteConfig.getString("list_top_video_sectionId");
                            if (!Utils.isEmpty(saved)) {
                                AppPreferences.setListTopVideoSectionId(saved);
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            // Setup errors are only printed; the splash carries on and the sync time stays
            // unchanged.
            ex.printStackTrace();
        }
    }
}
