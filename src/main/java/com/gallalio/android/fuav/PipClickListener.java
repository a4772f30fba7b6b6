/*
 * Click listener that either sends the app to the background so the floating window can appear, or
 * opens the system page where the user grants the draw-over-apps permission.
 */
package com.gallalio.android.fuav;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/** Picture in picture: the app goes to the background and onStop shows the floating window. */
class PipClickListener implements View.OnClickListener {
    final MainActivity activity;

    PipClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The floating window's overlay type needs this permission.
        if (Settings.canDrawOverlays(activity)) {
            // Set before moving back, so the flag is already true when onStop runs.
            activity.floatingLayoutShown = true;
            // true moves the task even when this activity is not its root.
            activity.moveTaskToBack(true);
        } else {
            // Opens this package's overlay permission page; the user has to tap the button again
            // after granting it.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
