/*
 * Listener for the MJPEG view that shows it while its stream plays and removes it from the layout
 * with GONE when the stream stops.
 */
package com.gallalio.android.fuav;

import android.view.View;

import com.gallalio.android.fuav.HttpVideoView.DualVideoView;

/** The video view shows while its stream plays. */
class DualVideoStateListener implements DualVideoView.StateListener {
    final MainActivity activity;

    DualVideoStateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaying(boolean playing) {
        activity.dualVideoView.setVisibility(playing ? View.VISIBLE : View.GONE);
    }
}
