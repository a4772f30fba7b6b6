/*
 * Single-method interface; LongPressRunnable calls onLongPress on the stick's callback.
 */
package com.gallalio.android.fuav;

/** Called on a two-finger long press on the stick. */
public interface JoystickCallback {
    void onLongPress();
}
