/*
 * Builds the settings screen from the settings XML resource when the fragment is created;
 * SettingsActivity shows it as its content.
 */
package com.gallalio.android.fuav;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.skydroid.fuav.R;

/** The four display switches that MainActivity reads. */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
