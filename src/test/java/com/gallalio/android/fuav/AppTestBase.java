/*
 * Shared Robolectric setup: start creates FpvService, registers its binder so the activity's
 * binding connects to that instance, then sets up MainActivity and drains the main looper. attach
 * fakes plugging in a USB device with or without permission, and camera reads the service's
 * private camera field, so tests can check what reached the device.
 */
package com.gallalio.android.fuav;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.serenegiant.usb.UVCCamera;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the app as the system would: the service is created and registered for binding, then the screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    FpvService service;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    MainActivity start() {
        service = Robolectric.buildService(FpvService.class).create().get();
        // Must come before the activity is built, because the activity binds during setup and
        // would otherwise not be connected to this service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FpvService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Binding callbacks are posted to the main looper; without this idle, fpvService would
        // still be unset when start returns.
        idle();
        return activity = controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plugs in a camera, as the system tells of it. */
    UsbDevice attach(String name, boolean permission) {
        final UsbDevice device = new UsbDevice.Builder(name, 1, 2, 14, 0, 0, "maker", name, "1.0",
                new UsbConfiguration[0], "serial", false, false, false, false, true)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
        // The device is made known to the UsbManager shadow with the given permission before the
        // attach broadcast, so the app's lookups and permission checks see it.
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, permission);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        // Receivers run from the main looper, so the camera is open or refused by the time attach
        // returns.
        idle();
        return device;
    }

    UVCCamera camera() {
        return ReflectionHelpers.getField(service, "camera");
    }
}
