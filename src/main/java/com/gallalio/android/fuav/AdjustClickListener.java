/*
 * Click listener that sets the cameraControl panel's visibility; the one-argument constructor
 * shows the panel.
 */
package com.gallalio.android.fuav;

import android.view.View;

import com.skydroid.fuav.R;

/** Opens the camera-control panel; CloseButtonListener closes it. */
class AdjustClickListener implements View.OnClickListener {
    final MainActivity activity;
    /**
     * Applied as-is on every click: VISIBLE by default, GONE when built by CloseButtonListener.
     */
    final int visibility;

    AdjustClickListener(MainActivity activity) {
        this(activity, View.VISIBLE);
    }

    AdjustClickListener(MainActivity activity, int visibility) {
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.cameraControl).setVisibility(visibility);
    }
}
