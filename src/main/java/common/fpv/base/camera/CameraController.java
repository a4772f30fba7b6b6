/*
 * Wraps one UVCCamera and changes it by writing its public fields directly; setters overwrite the
 * values they name, while move and toggleLight work from the current values. No range is checked,
 * so callers must pass values the camera accepts.
 */
package common.fpv.base.camera;

import com.serenegiant.usb.UVCCamera;

/**
 * Controls the open USB camera: image settings, exposure, frame rate, pan/tilt and light.
 */
public class CameraController {
    /** Tilt presets, in degrees from level. */
    public static final int TILT_UP = 90;
    public static final int TILT_FRONT = 0;
    public static final int TILT_DOWN = -90;
    /** Degrees that one move turns the camera. */
    static final int MOVE_STEP = 5;

    private final UVCCamera camera;

    public CameraController(UVCCamera camera) {
        this.camera = camera;
    }

    public void setColorAdjustment(int brightness, int contrast, int hue, int saturation) {
        camera.brightness = brightness;
        camera.contrast = contrast;
        camera.hue = hue;
        camera.saturation = saturation;
    }

    public void setExposure(int exposure, boolean autoExposure) {
        camera.exposure = exposure;
        camera.autoExposure = autoExposure;
    }

    public void setFrameRate(int frameRate) {
        camera.frameRate = frameRate;
    }

    /**
     * Each call shifts by MOVE_STEP from the current value with no bound: Top from tilt 90 gives
     * 95, Left from pan 0 gives -5.
     */
    public void move(Direction direction) {
        switch (direction) {
            case Top:
                camera.tilt += MOVE_STEP;
                break;
            case Bottom:
                camera.tilt -= MOVE_STEP;
                break;
            case Left:
                camera.pan -= MOVE_STEP;
                break;
            case Right:
                camera.pan += MOVE_STEP;
                break;
        }
    }

    public void setTilt(int tilt) {
        camera.tilt = tilt;
    }

    public void toggleLight() {
        camera.light = !camera.light;
    }

    /**
     * The cast avoids integer division, so 640×480 gives 1.333 rather than 1; a zero height gives
     * infinity or NaN rather than an exception.
     */
    public double getAspectRatio() {
        return camera.width / (double) camera.height;
    }
}
