/*
 * Hosts a framework PreferenceFragment built from the preferences XML. When the theme preference
 * changes to a value other than the stored one, the fragment sets a change_theme flag in the
 * default shared preferences. The preference framework saves the new value itself, because the
 * listener returns true.
 */
package com.lantafen.qtran;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.lantafen.qtran.utils.AppPreferences;

/**
 * The settings screen: the theme (light/dark) and the only-videos switch of the browser.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow shown here is handled in onOptionsItemSelected as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the system restores the fragment itself, so it is added only on first
        // creation; otherwise a second copy would be stacked.
        if (savedInstanceState == null) {
            // The framework fragment manager is used because PreferenceFragment is a framework
            // fragment, not an androidx one.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
            Preference theme = findPreference(AppPreferences.THEME_KEY);
            theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // MainActivity reads change_theme on resume and recreates itself with the new
                    // theme.
                    if (!newValue.equals(AppPreferences.getTheme())) {
                        // Picking the theme that is already stored sets no flag, so no recreate is
                        // requested.
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                .putBoolean("change_theme", true).apply();
                    }
                    // Returning true lets the new value be saved; false would reject the change.
                    return true;
                }
            });
        }
    }
}
