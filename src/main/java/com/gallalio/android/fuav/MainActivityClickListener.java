package com.gallalio.android.fuav;

import android.view.View;

class MainActivityClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    MainActivityClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks before the service is bound, or after it disconnects, are ignored.
        if (activity.fpvService == null)
            return;

        activity.fpvService.onButtonClicked();
    }
}
