/*
 * One click handler serves every tilt preset button: the tilt fixed at construction, TILT_UP by
 * default, goes to the bound service's camera controller. Both the service and its controller are
 * checked, so with no camera open a click is ignored.
 */
package com.gallalio.android.fuav;

import android.view.View;

import common.fpv.base.camera.CameraController;

/** Tilts the camera to a preset: up here, front and down in the subclasses. */
class UpClickListener implements View.OnClickListener {
    final MainActivity activity;
    final int tilt;

    UpClickListener(MainActivity activity) {
        this(activity, CameraController.TILT_UP);
    }

    UpClickListener(MainActivity activity, int tilt) {
        this.activity = activity;
        this.tilt = tilt;
    }

    @Override
    public void onClick(View v) {
        if (activity.fpvService != null && activity.fpvService.getCameraController() != null)
            activity.fpvService.getCameraController().setTilt(tilt);
    }
}
