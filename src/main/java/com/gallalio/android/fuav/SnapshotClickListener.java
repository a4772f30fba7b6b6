/*
 * Hands a snapshot-button click to the bound service's takeSnapshot, reading the activity's
 * fpvService field at click time so that it always sees the current binding.
 */
package com.gallalio.android.fuav;

import android.view.View;

class SnapshotClickListener implements View.OnClickListener {
    final MainActivity activity;

    SnapshotClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks before the service is bound, or after it disconnects, are ignored.
        if (activity.fpvService == null)
            return;

        activity.fpvService.takeSnapshot();
    }
}
