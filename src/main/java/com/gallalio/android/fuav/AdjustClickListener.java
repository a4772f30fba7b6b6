package com.gallalio.android.fuav;

import android.view.View;

import com.skydroid.fuav.R;

/** Opens the camera-control panel. */
class AdjustClickListener implements View.OnClickListener {
    final MainActivity activity;

    AdjustClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.cameraControl).setVisibility(View.VISIBLE);
    }
}
