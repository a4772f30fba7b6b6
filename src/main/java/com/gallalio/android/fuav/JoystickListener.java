/*
 * Single-method interface that receives each stick update as an angle and strength pair.
 */
package com.gallalio.android.fuav;

/** Told of the stick's angle (degrees) and strength (percent) while it is held. */
public interface JoystickListener {
    void onJoystickMoved(float angle, float strength);
}
