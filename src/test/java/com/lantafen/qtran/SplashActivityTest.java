/*
 * Covers the splash screen's remote config sync and its open count. Values served through
 * FirebaseRemoteConfig are copied into AppPreferences when a splash opens or when
 * fetchRemoteConfig runs. Both are gated by the sync time stored under
 * "last_time_sync_remote_cfg", and the open needs a longer gap than the fetch. Each open also adds
 * to the ".splash" counter, an interstitial load is requested from the second open on, and
 * MainActivity starts two seconds after the open.
 */
package com.lantafen.qtran;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lantafen.qtran.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    static final long HOUR = 60 * 60 * 1000L;

    /**
     * Uptime at the start of the latest open, so the two-second hand-off can be timed from that
     * moment.
     */
    static long openedAt;

    static SplashActivity open() {
        openedAt = SystemClock.uptimeMillis();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Stores a sync time ms before now, under the same key the sync writes.
     */
    static void lastSyncAgo(long ms) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("last_time_sync_remote_cfg", Calendar.getInstance().getTimeInMillis() - ms).commit();
    }

    /**
     * The map is reused between calls, so keys served earlier stay served along with the new
     * observer.
     */
    static void serveObserver(Map<String, String> values, String observer) {
        values.put("JS_OBSERVER", observer);
        FirebaseRemoteConfig.getInstance().setServedValues(values);
    }

    @Test
    public void remoteConfigSyncStoresServedValuesAndKeepsItsIntervals() {
        Map<String, String> values = new HashMap<>();
        // handle_videos is served empty and must not replace the value it held before the open.
        values.put("handle_videos", "");
        values.put("recyclerview_solution1", "");
        serveObserver(values, "observer-1");
        String handleVideos = AppPreferences.getHandleVideoJs();
        open();
        shadowOf(Looper.getMainLooper()).idle();
        // No sync time is stored yet, so the first open syncs and records the time.
        assertEquals("observer-1", AppPreferences.getJsObserver());
        assertEquals(handleVideos, AppPreferences.getHandleVideoJs());
        // Stored even when empty, over the default "enable".
        assertFalse(AppPreferences.isRecyclerViewSolution1Enable());
        assertTrue(Calendar.getInstance().getTimeInMillis() - AppPreferences.getLastTimeSyncRemoteCfg() < HOUR);

        serveObserver(values, "observer-2");
        // Right after a sync, fetchRemoteConfig leaves the stored value alone.
        SplashActivity.fetchRemoteConfig(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("observer-1", AppPreferences.getJsObserver());

        // With the last sync three hours ago, opening still does not sync, but fetchRemoteConfig
        // does.
        lastSyncAgo(3 * HOUR);
        open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("observer-1", AppPreferences.getJsObserver());
        SplashActivity.fetchRemoteConfig(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("observer-2", AppPreferences.getJsObserver());

        // With the last sync 25 hours ago, the open itself syncs again.
        lastSyncAgo(25 * HOUR);
        serveObserver(values, "observer-3");
        open();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("observer-3", AppPreferences.getJsObserver());
    }

    /**
     * Idles up to 1999 ms after openedAt, minus the time setup already used. For example, opened
     * at 100 and now at 116, it idles 1983 ms, to 2099. Nothing may have started by then; the next
     * 1 ms must start MainActivity and finish the splash.
     */
    static void mainFollowsAfter2s(SplashActivity splash) {
        // setup() already lets a frame pass, so the wait is measured from the start of the open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(openedAt + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void opensAreCountedAndFromTheSecondAnInterstitialIsAsked() {
        assertTrue(QApplication.isShowAds);
        // Load requests are counted across the run, so the baseline is read before the open.
        int asked = InterstitialAd.getLoadRequestCount();
        SplashActivity first = open();
        // The first open counts 1 and asks for no interstitial.
        assertEquals(1, AppPreferences.getCountOpenApps(".splash"));
        assertEquals(asked, InterstitialAd.getLoadRequestCount());
        mainFollowsAfter2s(first);

        SplashActivity second = open();
        assertEquals(2, AppPreferences.getCountOpenApps(".splash"));
        // The second open counts 2 and asks for exactly one more.
        assertEquals(asked + 1, InterstitialAd.getLoadRequestCount());
        mainFollowsAfter2s(second);
    }
}
