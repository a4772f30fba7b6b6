/*
 * Touch listener for the main preview: each event goes first to the preview's handleTouch for zoom
 * and pan, then to the inherited tap detector.
 */
package com.gallalio.android.fuav;

import android.view.MotionEvent;
import android.view.View;

/** Every touch on the preview goes to its pinch zoom and drag pan; a tap also shows or hides the buttons. */
class CameraTouchListener extends DualCameraTouchListener {
    CameraTouchListener(MainActivity activity) {
        super(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // handleTouch sees every event, including the ones that make up a tap.
        activity.cameraTextureView.handleTouch(event);
        return super.onTouch(v, event);
    }
}
