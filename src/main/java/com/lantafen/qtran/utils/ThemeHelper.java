package com.lantafen.qtran.utils;

import android.app.Activity;

import com.lantafen.qtran.R;

/**
 * Applies the app theme to a screen; must be called before super.onCreate and setContentView.
 */
public class ThemeHelper {

    /**
     * Sets the given theme style on the activity; -1 applies the theme stored under
     * AppPreferences.THEME_KEY ("0" light, "1" dark).
     */
    public static void setTheme(Activity activity, int theme) {
        if (theme == -1) {
            theme = AppPreferences.isNightMode() ? R.style.AppTheme_Dark : R.style.AppTheme;
        }
        // Any value other than -1 is passed on as a style resource id.
        activity.setTheme(theme);
    }
}
