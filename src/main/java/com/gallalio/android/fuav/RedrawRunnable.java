/*
 * Each run invalidates the stick view to schedule a repaint, then reports its current angle and
 * strength to its listener when one is set; running it again repeats the report.
 */
package com.gallalio.android.fuav;

/** Redraws the stick and reports where it stands, so that holding it keeps moving the camera. */
class RedrawRunnable implements Runnable {
    final RCJoystickView view;

    RedrawRunnable(RCJoystickView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.invalidate();
        if (view.listener != null) view.listener.onJoystickMoved(view.getAngle(), view.getStrength());
    }
}
