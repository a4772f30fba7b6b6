/*
 * Passes CameraController.TILT_DOWN to UpClickListener in place of its own direction.
 */
package com.gallalio.android.fuav;

import common.fpv.base.camera.CameraController;

class DownClickListener extends UpClickListener {
    DownClickListener(MainActivity activity) {
        super(activity, CameraController.TILT_DOWN);
    }
}
