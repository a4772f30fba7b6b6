/*
 * The four directions in which CameraController.move turns the camera by one step.
 */
package common.fpv.base.camera;

/** A pan/tilt step of the camera. */
public enum Direction {
    Top, Bottom, Left, Right
}
