/*
 * Closes the camera-control panel by passing GONE to AdjustClickListener.
 */
package com.gallalio.android.fuav;

import android.view.View;

class CloseButtonListener extends AdjustClickListener {
    CloseButtonListener(MainActivity activity) {
        super(activity, View.GONE);
    }
}
