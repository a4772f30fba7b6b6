/*
 * Calls the stick's long-press callback when run, reading the field at that moment.
 */
package com.gallalio.android.fuav;

class LongPressRunnable implements Runnable {
    final RCJoystickView view;

    LongPressRunnable(RCJoystickView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // A callback cleared before the runnable runs is skipped.
        if (view.callback != null) view.callback.onLongPress();
    }
}
