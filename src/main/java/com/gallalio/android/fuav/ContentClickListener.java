/*
 * Click listener that toggles the floating buttons through MainActivity.toggleFabContainer().
 */
package com.gallalio.android.fuav;

import android.view.View;

/** A tap on the screen shows or hides the buttons. */
class ContentClickListener implements View.OnClickListener {
    final MainActivity activity;

    ContentClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleFabContainer();
    }
}
