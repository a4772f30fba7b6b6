package com.gallalio.android.fuav;

import android.view.View;

import com.skydroid.fuav.R;

/** Closes the camera-control panel. */
class CloseButtonListener implements View.OnClickListener {
    final MainActivity activity;

    CloseButtonListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.cameraControl).setVisibility(View.GONE);
    }
}
