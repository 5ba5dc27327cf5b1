/*
 * Changes two settings and checks their effect on other screens. The main activity is paused while
 * the settings screen picks the dark theme and turns on the videos-only switch. On resume, the
 * main activity must be recreated with the dark theme and must store false for "change_theme". A
 * newly started screen also comes up dark.
 */
package com.lantafen.qtran;

import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.app.Activity;

import com.lantafen.qtran.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Reads the activity's theme resource id by calling the getThemeResId method by reflection.
     */
    static int themeOf(Activity activity) {
        return ReflectionHelpers.<Integer>callInstanceMethod(activity, "getThemeResId");
    }

    @Test
    public void darkThemeRecreatesMainDarkAndOnlyVideosIsStored() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity light = main.get();
        assertEquals(R.style.AppTheme, themeOf(light));
        // Pausing first mirrors leaving the main screen for settings, so the later resume is where
        // the theme change is picked up.
        main.pause();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        // What the theme list does when "Dark" is chosen, and a tap on the switch.
        ListPreference theme = (ListPreference) fragment.findPreference("theme_pref");
        // Calls the change listener as a user choice would, and stores "1" only if the listener
        // accepts it, as a list preference does.
        if (theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "1")) theme.setValue("1");
        // onClick toggles the two-state preference, so it turns the videos-only switch on from
        // off.
        ReflectionHelpers.callInstanceMethod(fragment.findPreference("post_videos_photos"), "onClick");
        assertEquals("1", AppPreferences.getTheme());
        assertTrue(AppPreferences.isOnlyShowVideo());

        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A different instance shows the activity was recreated rather than restyled in place.
        assertNotSame(light, main.get());
        assertEquals(R.style.AppTheme_Dark, themeOf(main.get()));
        // The default true passed to getBoolean means false can only come from a stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("change_theme", true));
        assertEquals(R.style.AppTheme_Dark,
                themeOf(Robolectric.buildActivity(VideoUrlsActivity.class).setup().get()));
    }
}
