/*
 * Reuses DualCameraTouchListener unchanged for the video view.
 */
package com.gallalio.android.fuav;

/** A tap on the video shows or hides the buttons, as on the dual camera view. */
class DualVideoTouchListener extends DualCameraTouchListener {
    DualVideoTouchListener(MainActivity activity) {
        super(activity);
    }
}
