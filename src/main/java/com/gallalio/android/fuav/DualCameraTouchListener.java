/*
 * Touch listener that feeds every event to a GestureDetector and toggles the floating buttons on a
 * single tap. It consumes all events, so no click listener on the same view fires.
 */
package com.gallalio.android.fuav;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A tap on the picture shows or hides the buttons. */
class DualCameraTouchListener implements View.OnTouchListener {
    final MainActivity activity;
    private final GestureDetector tapDetector;

    DualCameraTouchListener(final MainActivity activity) {
        this.activity = activity;
        // Only onSingleTapUp is overridden; the other gestures keep the default behaviour and
        // change nothing.
        this.tapDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                activity.toggleFabContainer();
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        tapDetector.onTouchEvent(event);
        // Consuming ACTION_DOWN is needed for the rest of the gesture, including the up event that
        // completes a tap, to reach this listener.
        return true;
    }
}
