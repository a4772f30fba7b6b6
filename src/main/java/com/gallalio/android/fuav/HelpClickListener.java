/*
 * Click listener that shows a help dialog with the help title and message strings.
 */
package com.gallalio.android.fuav;

import android.app.AlertDialog;
import android.view.View;

import com.skydroid.fuav.R;

/** Tells how to connect the camera. */
class HelpClickListener implements View.OnClickListener {
    final MainActivity activity;

    HelpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The OK button has no listener; it only closes the dialog.
        new AlertDialog.Builder(activity).setTitle(R.string.help_title)
                .setMessage(R.string.help_message).setPositiveButton(android.R.string.ok, null).show();
    }
}
