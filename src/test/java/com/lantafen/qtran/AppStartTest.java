/*
 * Runs the launch path under Robolectric. The launcher intent must resolve to the splash screen,
 * which starts the main screen within two seconds of main-looper time. With no media present, the
 * main screen shows its empty view and a how-to button that opens the tips screen.
 */
package com.lantafen.qtran;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensMainActivityWithEmptyState() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.lantafen.qtran");
        // The first activity that answers the launcher intent is taken as the app's entry point.
        String launcher = Utils.applicationContext.getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), launcher);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Two seconds of looper time let the splash delay run out before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Real sleeps plus looper idling give work running outside the looper time to post its
        // result. The loop stops once the empty view shows, after at most 50 rounds of 50 ms.
        for (int i = 0; i < 50 && main.findViewById(R.id.emptyView).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
        Button howUse = main.findViewById(R.id.btnHowUse);
        assertEquals(View.VISIBLE, howUse.getVisibility());
        howUse.performClick();
        assertEquals(QuickTipsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
