/*
 * Foreground service that holds at most one USB camera at a time. Clients register their surfaces
 * by id through onSurfaceCreated and onSurfaceDestroyed. The map keeps these surfaces even while
 * no camera is open, so a camera that connects later draws into all of them. Snapshots and
 * recordings need an open camera. Every status change is posted to the main thread as an
 * FpvServiceStatusRunnable, so statuses arrive in the order they were sent.
 */
package com.gallalio.android.fuav;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.UVCCamera;
import com.skydroid.fuav.R;

import common.fpv.base.camera.CameraController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Foreground service that owns the USB camera: opens the first camera that connects, feeds it the
 * surfaces of its clients, takes snapshots and records, and reports each status through
 * FpvServiceStatusRunnable.
 */
public class FpvService extends Service implements USBMonitor.OnDeviceConnectListener, DualTextureView.SurfaceCallback {
    /**
     * The values ActionReceiver switches on; sendStatus posts them.
     */
    static final int STATUS_WAITING = 0;
    static final int STATUS_CAMERA_OPENED = 1;
    static final int STATUS_SNAPSHOT_SAVED = 2;
    static final int STATUS_CAMERA_CLOSED = 15;
    static final int STATUS_RECORDING_STARTED = 16;
    static final int STATUS_RECORDING_STOPPED = 17;

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "fpv";

    public interface StatusListener {
        void onStatusChanged();
    }

    /**
     * One listener at a time; FloatingLayout sets it and clears it only if it is still the one
     * set.
     */
    public StatusListener statusListener;
    /**
     * Path of the last saved snapshot, read by ActionReceiver when STATUS_SNAPSHOT_SAVED arrives.
     */
    String snapshotPath;

    /**
     * Statuses run later on the main thread in posting order, and onDestroy can drop the ones
     * still pending.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by each surface's hashCode; entries persist while no camera is open, so onConnect can
     * attach them all.
     */
    private final Map<Integer, Surface> surfaces = new HashMap<>();
    private USBMonitor usbMonitor;
    private UVCCamera camera;
    private CameraController cameraController;
    private MediaRecorder recorder;

    @Override
    public void onCreate() {
        super.onCreate();
        // A notification channel must exist before startForeground posts the notification; LOW
        // importance keeps it silent.
        getSystemService(NotificationManager.class).createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        startForeground(NOTIFICATION_ID, buildNotification());
        usbMonitor = new USBMonitor(this, this);
        usbMonitor.register();
        // The first status tells already registered receivers that no camera is open yet.
        sendStatus(STATUS_WAITING);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new FpvServiceBinder(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops new attach and connect callbacks; closeCamera also stops a
        // running recording.
        usbMonitor.unregister();
        if (camera != null) closeCamera();
        // Pending statuses would post the notification again.
        handler.removeCallbacksAndMessages(null);
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    CameraController getCameraController() {
        return cameraController;
    }

    USBMonitor getUsbMonitor() {
        return usbMonitor;
    }

    /** A new client has just disabled its controls: tell it the current state again. */
    void onClientBound() {
        // Recording is reported after the camera status, so the client enables its controls before
        // it sets the record button.
        sendStatus(camera != null ? STATUS_CAMERA_OPENED : STATUS_WAITING);
        if (recorder != null) sendStatus(STATUS_RECORDING_STARTED);
    }

    void onClientUnbound() {
        // The client's surfaces were taken off the camera in onActivityStopped.
    }

    /** Takes the screen's surfaces off the camera before the screen releases them. */
    void onActivityStopped() {
        if (camera != null) {
            // Ids from the map, so each surface the camera knows about is removed before its owner
            // releases it.
            for (int id : surfaces.keySet()) camera.removeSurface(id);
        }
        // Cleared even without a camera, so a later onConnect never attaches surfaces the screen
        // has already released.
        surfaces.clear();
    }

    /** The camera chosen in the dialog connects next: the open one makes room for it. */
    void handleCameraDialogResult() {
        // onConnect ignores devices while a camera is open, so closing it here lets the next
        // connection open.
        if (camera != null) closeCamera();
    }

    /** Snapshot: a JPEG of the camera's current frame in the app folder. */
    void takeSnapshot() {
        if (camera == null) return;
        // The millisecond timestamp in the name keeps snapshots taken within the same second
        // apart.
        final File file = new File(SettingsActivity.ensureAppDirectory(), timestamp() + ".jpg");
        final Bitmap frame = camera.getFrame();
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 of 100.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("FpvService", "Snapshot failed", e);
            // On failure no status is sent and snapshotPath keeps its old value.
            return;
        }
        snapshotPath = file.getAbsolutePath();
        sendStatus(STATUS_SNAPSHOT_SAVED);
    }

    void toggleRecording() {
        if (camera == null) return;
        if (recorder == null) startRecording();
        else stopRecording();
    }

    private void startRecording() {
        final MediaRecorder mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then output format, then encoder and its
        // settings, then output file, then prepare.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // Size and frame rate come from the open camera, so the recording matches its stream.
        mediaRecorder.setVideoSize(camera.width, camera.height);
        mediaRecorder.setVideoFrameRate(camera.frameRate);
        mediaRecorder.setOutputFile(new File(SettingsActivity.ensureAppDirectory(), timestamp() + ".mp4").getAbsolutePath());
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            Log.e("FpvService", "Recording failed", e);
            // A failed prepare leaves recorder null, so the next toggle tries again.
            mediaRecorder.release();
            return;
        }
        // The camera starts drawing into the recorder's input surface before start().
        camera.startCapture(mediaRecorder.getSurface());
        mediaRecorder.start();
        // Assigned only after a successful start, so toggleRecording and buildNotification see
        // null on failure.
        recorder = mediaRecorder;
        sendStatus(STATUS_RECORDING_STARTED);
    }

    private void stopRecording() {
        // The camera stops feeding the surface before the recorder stops and is released.
        camera.stopCapture();
        recorder.stop();
        recorder.release();
        recorder = null;
        sendStatus(STATUS_RECORDING_STOPPED);
    }

    /** Notification text from the state. */
    void refreshStatus() {
        // Reposts under the same id, so the existing notification is replaced.
        getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, buildNotification());
    }

    private Notification buildNotification() {
        // Recording wins over connected, and connected over waiting.
        final int text = recorder != null ? R.string.status_recording
                : camera != null ? R.string.status_connected : R.string.status_waiting;
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.presence_video_online)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(text))
                .build();
    }

    private void sendStatus(int status) {
        handler.post(new FpvServiceStatusRunnable(this, status));
    }

    private static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    @Override
    public void onAttach(UsbDevice device) {
        // Permission is requested only while no camera is open; devices attached during a session
        // are ignored.
        if (camera == null) usbMonitor.requestPermission(device);
    }

    @Override
    public void onConnect(UsbDevice device) {
        // A second connection is ignored while a camera is open.
        if (camera != null) return;
        camera = new UVCCamera(device);
        cameraController = new CameraController(camera);
        // The image settings that MainActivity saves, computed as it computes them.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Each setting falls back to 50 when MainActivity has not saved it yet.
        cameraController.setColorAdjustment(prefs.getInt("_key_brightness", 50), prefs.getInt("_key_contrast", 50),
                prefs.getInt("_key_hue", 50), prefs.getInt("_key_saturation", 50));
        // Integer division before the power: the default 70 gives 2^7 = 128, and 75 gives 128 as
        // well.
        cameraController.setExposure((int) Math.pow(2, prefs.getInt("_key_exposure", 70) / 10),
                prefs.getBoolean("_key_auto_exposure", true));
        // Attaches the surfaces registered before the camera connected.
        for (Map.Entry<Integer, Surface> entry : surfaces.entrySet())
            camera.addSurface(entry.getKey(), entry.getValue());
        sendStatus(STATUS_CAMERA_OPENED);
    }

    @Override
    public void onDisconnect(UsbDevice device) {
        // Only the device of the open camera closes it; other devices detaching change nothing.
        if (camera != null && camera.device.equals(device)) closeCamera();
    }

    private void closeCamera() {
        // Recording stops first, because stopRecording still calls into the camera.
        if (recorder != null) stopRecording();
        camera.close();
        camera = null;
        cameraController = null;
        sendStatus(STATUS_CAMERA_CLOSED);
    }

    @Override
    public void onSurfaceCreated(int id, Surface surface) {
        // put replaces an entry with the same id, so a re-announced surface is stored once.
        surfaces.put(id, surface);
        if (camera != null) camera.addSurface(id, surface);
    }

    @Override
    public void onSurfaceDestroyed(int id) {
        // Removed from the map even without a camera, so onConnect will not attach it later.
        surfaces.remove(id);
        if (camera != null) camera.removeSurface(id);
    }
}
