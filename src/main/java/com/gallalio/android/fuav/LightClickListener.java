/*
 * Click listener that toggles the light through the service's CameraController.
 */
package com.gallalio.android.fuav;

import android.view.View;

/** Switches the camera's light on and off. */
class LightClickListener implements View.OnClickListener {
    final MainActivity activity;

    LightClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing while the activity is not bound or no camera is open.
        if (activity.fpvService != null && activity.fpvService.getCameraController() != null)
            activity.fpvService.getCameraController().toggleLight();
    }
}
