/*
 * Drives the upgrade screen with the remove-ads SKU first unpaid, then paid. A click on the buy
 * button changes nothing until billing reports the purchase. After that, the status text, the
 * stored upgrade flag and the global isShowAds flag all flip, and the ads fragment inflates no ad
 * view. A restarted application then keeps ads off, and the splash screen no longer asks for an
 * interstitial.
 */
package com.lantafen.qtran;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.lantafen.qtran.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import billing.BillingStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseTest {
    /**
     * Resets the purchase after each test, so a paid state does not carry into later tests in the
     * same process.
     */
    @After
    public void unpaid() {
        BillingStandIn.setPurchasedForTest(QApplication.UPGRADE_REMOVE_ADS_SKU_ID_12, false);
    }

    /**
     * Adds a fresh ads fragment and commits it at once, so its view exists on return and reflects
     * isShowAds as it is at that moment.
     */
    static View newAdsFragmentView(InAppPurchase host) {
        WebviewActivity.AdsFragment ads = new WebviewActivity.AdsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ads).commitNow();
        return ads.getView();
    }

    @Test
    public void onlyAPaidAnswerUpgradesAndTurnsAdsOff() {
        // A fresh application starts with ads on.
        assertTrue(QApplication.isShowAds);
        InAppPurchase screen = Robolectric.buildActivity(InAppPurchase.class).setup().get();
        TextView status = screen.findViewById(R.id.tvPurchaseStatus);
        String notPurchased = screen.getString(R.string.upgrade_not_purchased);
        assertEquals(notPurchased, status.getText().toString());
        // While billing reports no purchase, the click leaves the text, the stored flag and the ad
        // view as they were.
        screen.findViewById(R.id.btnRemoveAds12).performClick();
        assertEquals(notPurchased, status.getText().toString());
        assertFalse(AppPreferences.isUpgraded());
        assertTrue(QApplication.isShowAds);
        assertNotNull(newAdsFragmentView(screen).findViewById(R.id.adView));

        // From here billing answers that the SKU is paid, so the same click now completes the
        // upgrade.
        BillingStandIn.setPurchasedForTest(QApplication.UPGRADE_REMOVE_ADS_SKU_ID_12, true);
        screen.findViewById(R.id.btnRemoveAds12).performClick();
        assertEquals(screen.getString(R.string.upgrade_done), status.getText().toString());
        assertTrue(AppPreferences.isUpgraded());
        assertFalse(QApplication.isShowAds);
        assertNull(newAdsFragmentView(screen).findViewById(R.id.adView));

        // A later start reads the stored upgrade.
        QApplication.isShowAds = true;
        ((QApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertFalse(QApplication.isShowAds);

        // Counting one earlier open makes the next splash open the second one, which with ads on
        // would request an interstitial; here the request count must not move.
        AppPreferences.increaseOpenApps(".splash");
        int asked = InterstitialAd.getLoadRequestCount();
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, InterstitialAd.getLoadRequestCount());
    }
}
