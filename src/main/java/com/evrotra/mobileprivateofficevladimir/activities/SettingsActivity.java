/*
 * Shows a preference screen built from the preferences XML resource, placed in the window's
 * content area under a small action bar titled with the settings string.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.evrotra.mobileprivateofficevladimir.R;

public class SettingsActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSmallActionBar(R.string.settings);
        // Replacing android.R.id.content makes the fragment fill the activity's content area
        // without a layout file.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
