/*
 * Holds app-wide state in static fields that other screens read directly, such as whether ads are
 * shown, the debug flag and the analytics instance, all set in onCreate. getDownloader hands out
 * one shared FacebookPhotoDownloader built from the WebView cookies of the mobile or desktop site,
 * and rebuilds it once it is more than fifteen minutes old. Until onCreate has run,
 * mFirebaseAnalytics is null and isShowAds is false, so readers depend on that order.
 */
package com.lantafen.qtran;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.facebook.downloader.apidownload.FacebookPhotoDownloader;
import android.webkit.CookieManager;

import androidx.multidex.MultiDex;

import com.lantafen.qtran.utils.AppPreferences;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class QApplication extends Application {
    public static String                CUSTOME_RESOURCE_PREFIX = "https://lite_file";
    public static HashMap<String, Object> resourcesCache;
    private static FacebookPhotoDownloader downloader;
    public static boolean isSamsung22Device;
    public static boolean isUIUp;
    /**
     * Time in milliseconds of the last downloader build, compared in getDownloader against the
     * fifteen-minute window.
     */
    private static long lastRenewDownloader;
    public static final String PRIVACY = "https://firebasestorage.googleapis.com/v0/b/your-project-id.appspot.com/o/privacy_policy.html?alt=media";
    public static final String NOTIFICATION_DOWNLOADED_ACTION = "NOTIFICATION_DOWNLOADED_ACTION";
    public static final String FB_NEWSFEED_URL = "https://m.facebook.com/";
    public static final String FOLDER_VIDEOS = "Facebook Downloader";
    public static final String FB_RECENT_STORY = "https://m.facebook.com/home.php?sk=h_chr";
    public static final String FB_TOP_STORY = "https://m.facebook.com/home.php?sk=h_nor&refid=8";
    public static final String FB_TOP_VIDEOS_URL = "https://m.facebook.com/watch/";

    public static final String UPGRAGE_REMOVE_ADS_KEY = "com.lantafen.qtran.upgrade";
    public static final String UPGRADE_REMOVE_ADS_SKU_ID = "upgrade_remove_ads";
    public static final String UPGRADE_REMOVE_ADS_SKU_ID_1 = "upgrade_remove_ads1";
    public static final String UPGRADE_REMOVE_ADS_SKU_ID_12 = "upgrade_remove_ads12";
    
    public static final int REMOVED_DAYS = 5;
    public static final String HIDE_HEADER = "";
    public static final String SHOW_HEADER = "";
    
    public static Set<String> askedVideos;
    public static boolean isKeyboardShowing;
    public static boolean isShowAds;
    public static boolean isDebugging;
    public static int NOADS_PREVIEW_TIME;

    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after the base context is attached and before onCreate, so
        // classes in secondary dex files can load when onCreate uses them.
        MultiDex.install(this);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Masks the debuggable bit out of the manifest flags; any non-zero result means a
        // debuggable build.
        isDebugging = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        NOADS_PREVIEW_TIME = 1;
        Utils.setContext(this);
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Users who have not upgraded see ads; the splash, URL and web view screens check this
        // flag before setting up ads.
        isShowAds = !AppPreferences.isUpgraded();
    }

    static CountDownLatch latch;

    /**
     * Synchronized, so only one thread at a time reads cookies and may replace the shared
     * instance. A latch is awaited only while one is still pending; otherwise a new one is made,
     * and the finally block counts it down even when building the downloader throws.
     */
    public static synchronized FacebookPhotoDownloader getDownloader() throws IOException, InterruptedException {
        if (latch != null && latch.getCount() != 0) {
            latch.await();
        } else {
            latch = new CountDownLatch(1);
        }
        try {
            CookieManager manager = CookieManager.getInstance();
            manager.setAcceptCookie(true);
            Calendar cal = Calendar.getInstance();
            String fbUrl = "https://m.facebook.com";
            String cookieStr = manager.getCookie(fbUrl);
            // Falls back to the desktop site's cookies when the mobile domain has none.
            if (Utils.isEmpty(cookieStr)) {
                fbUrl = "https://www.facebook.com";
                cookieStr = manager.getCookie(fbUrl);
            }
            long time = cal.getTimeInMillis();
            // Rebuilds when there is no instance yet or the last build is over 900,000 ms (15
            // minutes) old; e.g. built at 10:00, a call at 10:10 reuses it, while a call at 10:16
            // builds a new one with the current cookies.
            if (downloader == null || lastRenewDownloader < (time - 60 * 15 * 1000)) {
                downloader = new FacebookPhotoDownloader(cookieStr,
                        false,
                        AppPreferences.getUserAgent());
                lastRenewDownloader = time;
            }
        } finally {
            latch.countDown();
        }

        return downloader;
    }
}
