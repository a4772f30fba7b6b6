/*
 * Passes CameraController.TILT_FRONT to UpClickListener in place of its own direction.
 */
package com.gallalio.android.fuav;

import common.fpv.base.camera.CameraController;

class FrontClickListener extends UpClickListener {
    FrontClickListener(MainActivity activity) {
        super(activity, CameraController.TILT_FRONT);
    }
}
