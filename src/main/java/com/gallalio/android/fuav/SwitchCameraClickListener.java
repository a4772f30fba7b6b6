/*
 * Opens the camera chooser dialog on the activity, but only while fpvService is set; with no bound
 * service a click does nothing and no list appears.
 */
package com.gallalio.android.fuav;

import android.view.View;

import com.serenegiant.usb.CameraDialog;

/** Shows the camera list; the choice comes back through MainActivity.onDialogResult. */
class SwitchCameraClickListener implements View.OnClickListener {
    final MainActivity activity;

    SwitchCameraClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fpvService != null)
            CameraDialog.showDialog(activity);
    }
}
