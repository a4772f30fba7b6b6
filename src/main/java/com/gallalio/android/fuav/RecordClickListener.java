/*
 * Hands a click on the record button to the bound service's toggleRecording, so one handler both
 * starts and stops; a click while no service is bound does nothing.
 */
package com.gallalio.android.fuav;

import android.view.View;

/** Starts recording, or stops it. */
class RecordClickListener implements View.OnClickListener {
    final MainActivity activity;

    RecordClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fpvService != null)
            activity.fpvService.toggleRecording();
    }
}
