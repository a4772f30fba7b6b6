package io.github.controlwear.virtual.joystick.android;

/**
 * Stand-in for the stick library's styleable (not served here): the attributes declared in
 * res/values/attrs.xml, in the order whose indices RCJoystickView reads.
 */
public class e_2 {
    public static final int[] a = com.skydroid.fuav.R.styleable.RCJoystickView;
}
