/*
 * Drives the app end to end with a fake attached camera: each test starts through AppTestBase,
 * plugs in a device, then checks both the views and the camera fields that the service writes. It
 * covers opening with saved settings, snapshot, recording, sliders, light and tilt, switching
 * cameras, exit, and refusal without a camera or permission.
 */
package com.gallalio.android.fuav;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.skydroid.fuav.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The USB camera through the screen and the service, as the app joins them. */
public class CameraTest extends AppTestBase {
    View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void attachedCameraOpensWithSavedSettingsAndPreviewAndDetachingClosesIt() {
        // Saved before start so that they are read when the camera opens; the saved exposure of 30
        // is expected to reach the camera as 8, not as 30.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("_key_brightness", 80).putInt("_key_exposure", 30)
                .putBoolean("_key_auto_exposure", false).commit();
        start();
        // The preview texture arrives before the camera attaches, so the check at the end shows
        // that opening hands over the already kept previewSurface.
        activity.cameraTextureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);
        final UsbDevice device = attach("cam", true);
        assertTrue(view(R.id.floating_action_record).isEnabled());
        assertTrue(view(R.id.floating_action_snapshot).isEnabled());
        assertEquals(View.GONE, view(R.id.textViewUVCPrompt).getVisibility());
        assertEquals(80, camera().brightness);
        assertEquals(8, camera().exposure);
        assertTrue(view(R.id.seekBarExposureTime).isEnabled());
        assertTrue(camera().previewSurfaces.containsValue(activity.previewSurface));

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        // The detach broadcast is handled from the main looper, hence the idle before the checks.
        idle();
        assertNull(service.getCameraController());
        assertFalse(view(R.id.floating_action_record).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.textViewUVCPrompt).getVisibility());
    }

    @Test
    public void snapshotSavesTheFrameAsJpegAndSaysWhere() {
        start();
        attach("cam", true);
        // Enter on key-up takes a snapshot like the button does; idle lets the posted save and
        // toast run.
        activity.onKeyUp(KeyEvent.KEYCODE_ENTER, null);
        idle();
        // A decodable bitmap 640 pixels wide shows that a real frame was written as an image, not
        // just a path recorded.
        assertEquals(640, BitmapFactory.decodeFile(service.snapshotPath).getWidth());
        assertEquals(SettingsActivity.appDirectory, new File(service.snapshotPath).getParent());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(service.snapshotPath));
    }

    @Test
    public void recordStartsAndStops() {
        start();
        attach("cam", true);
        // The click goes through RecordClickListener; the service sets captureSurface on the
        // camera and posts a notification, whose text is read from the android.text extra.
        view(R.id.floating_action_record).performClick();
        idle();
        assertTrue(view(R.id.floating_action_record).isSelected());
        assertNotNull(camera().captureSurface);
        assertEquals("Recording", shadowOf(app.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0).extras.getString("android.text"));
        // Key 4 on key-up toggles the same recording off again.
        activity.onKeyUp(KeyEvent.KEYCODE_4, null);
        idle();
        assertFalse(view(R.id.floating_action_record).isSelected());
        assertNull(camera().captureSurface);
    }

    @Test
    public void slidersAndAutoExposureReachTheCameraAndAreSaved() {
        start();
        attach("cam", true);
        final SeekBar hue = (SeekBar) view(R.id.seekBarHue);
        // Start and stop bracket the change the way a user drag does, and the checks come after
        // stop, so the value must be applied and saved by the end of the drag.
        activity.onStartTrackingTouch(hue);
        hue.setProgress(20);
        activity.onStopTrackingTouch(hue);
        assertEquals(20, camera().hue);
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(app).getInt("_key_hue", 0));
        view(R.id.checkBoxExposureTime).performClick();
        assertFalse(camera().autoExposure);
        assertTrue(view(R.id.seekBarExposureTime).isEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("_key_auto_exposure", true));
    }

    @Test
    public void lightAndTiltButtonsReachTheCamera() {
        start();
        attach("cam", true);
        // Tilt presets are absolute: up then down lands on -90, not 0, because setTilt overwrites
        // rather than adds.
        view(R.id.floating_action_light).performClick();
        assertTrue(camera().light);
        view(R.id.floating_action_up).performClick();
        assertEquals(90, camera().tilt);
        view(R.id.floating_action_down).performClick();
        assertEquals(-90, camera().tilt);
        view(R.id.floating_action_front).performClick();
        assertEquals(0, camera().tilt);
    }

    @Test
    public void cameraChosenInTheListReplacesTheOpenOne() {
        start();
        attach("first", true);
        final UsbDevice second = attach("second", true);
        // With two devices attached, the first stays open; a second attach does not replace it.
        assertEquals("first", camera().device.getDeviceName());
        view(R.id.floating_action_switch_camera).performClick();
        // The item is picked by the second device's index in the service's device list, which the
        // test takes as the dialog's item order.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(
                service.getUsbMonitor().getDeviceList().indexOf(second));
        idle();
        assertSame(second, camera().device);
        assertTrue(view(R.id.floating_action_record).isEnabled());
    }

    @Test
    public void exitStopsTheServiceAndGrantedPermissionsRestartIt() {
        start();
        // 0 is PackageManager.PERMISSION_GRANTED for both entries; with all granted, the service
        // is expected to be stopped.
        activity.onRequestPermissionsResult(BaseAppActivity.PERMISSIONS_REQUEST, BaseAppActivity.PERMISSIONS, new int[]{0, 0});
        assertEquals(FpvService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        activity.onBackPressed();
        // -1 is DialogInterface.BUTTON_POSITIVE, the confirming button of the exit dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        idle();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        // Each getNextStoppedService call consumes one record, so this second record comes from
        // destroying the finished activity.
        assertEquals(FpvService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutCameraOrPermissionNothingIsOpenedSavedOrRecorded() {
        start();
        // -1 is PackageManager.PERMISSION_DENIED for the second entry, so this time no service is
        // stopped.
        activity.onRequestPermissionsResult(BaseAppActivity.PERMISSIONS_REQUEST, BaseAppActivity.PERMISSIONS, new int[]{0, -1});
        assertNull(shadowOf(app).getNextStoppedService());
        final UsbDevice device = attach("cam", false);
        // The device was attached without permission and the permission reply is a refusal, so the
        // camera must stay closed.
        app.sendBroadcast(new Intent("com.serenegiant.USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        idle();
        assertNull(service.getCameraController());
        // Calling the service directly bypasses the listeners' null checks, so the service itself
        // must ignore both requests when no camera is open.
        service.takeSnapshot();
        service.toggleRecording();
        idle();
        assertNull(service.snapshotPath);
        assertFalse(view(R.id.floating_action_record).isSelected());
    }
}
