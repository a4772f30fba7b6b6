/*
 * Launches SettingsActivity for a result with request code 0; there is no service check here, so
 * settings open even before binding or any camera.
 */
package com.gallalio.android.fuav;

import android.content.Intent;
import android.view.View;

/** Opens the settings; MainActivity.onActivityResult applies them for request code 0. */
class SettingsClickListener implements View.OnClickListener {
    final MainActivity activity;

    SettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, SettingsActivity.class), 0);
    }
}
