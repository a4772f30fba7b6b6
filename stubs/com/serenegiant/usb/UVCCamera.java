package com.serenegiant.usb;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a USB (UVC) camera, a device that can't be had here: opens on the device that
 * USBMonitor hands over, keeps the settings it is given and the surfaces it is to fill, and gives
 * a frame of its preview size coloured by its settings. It sends no video of its own.
 */
public class UVCCamera {
    public final UsbDevice device;
    /**
     * Fixed at 640×480 here. The library's camera defaults to that size but lets setPreviewSize
     * change it.
     */
    public final int width = 640;
    public final int height = 480;
    public int brightness, contrast, hue, saturation;
    public int exposure;
    public boolean autoExposure;
    public int frameRate = 30;
    public int pan, tilt;
    public boolean light;
    public final Map<Integer, Surface> previewSurfaces = new HashMap<>();
    public Surface captureSurface;

    /**
     * The library's camera is built empty and opened on a control block. This one takes the device
     * in its constructor.
     */
    public UVCCamera(UsbDevice device) {
        this.device = device;
    }

    public void addSurface(int id, Surface surface) {
        previewSurfaces.put(id, surface);
    }

    public void removeSurface(int id) {
        previewSurfaces.remove(id);
    }

    public void startCapture(Surface surface) {
        captureSurface = surface;
    }

    public void stopCapture() {
        captureSurface = null;
    }

    public Bitmap getFrame() {
        final Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.HSVToColor(new float[]{hue * 3.6f, saturation / 100f, brightness / 100f}));
        return frame;
    }

    public void close() {
        previewSurfaces.clear();
        captureSurface = null;
    }
}
