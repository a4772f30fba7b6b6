package com.serenegiant.usb;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.usb.UsbDevice;

import java.util.List;

/**
 * Stand-in for the UVC camera library's camera dialog (not served here): lists the parent's USB
 * devices; a pick asks permission for that device, then tells the parent.
 */
public class CameraDialog {
    public interface CameraDialogParent {
        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }

    /**
     * Returns nothing and shows a plain AlertDialog, where the library's showDialog returns its
     * CameraDialog DialogFragment.
     */
    public static void showDialog(final Activity parent) {
        final CameraDialogParent dialogParent = (CameraDialogParent) parent;
        final USBMonitor monitor = dialogParent.getUSBMonitor();
        final List<UsbDevice> devices = monitor.getDeviceList();
        final String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = devices.get(i).getProductName() != null ? devices.get(i).getProductName() : devices.get(i).getDeviceName();
        new AlertDialog.Builder(parent)
                .setItems(names, (dialog, which) -> {
                    monitor.requestPermission(devices.get(which));
                    dialogParent.onDialogResult(false);
                })
                .setOnCancelListener(dialog -> dialogParent.onDialogResult(true))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialogParent.onDialogResult(true))
                .show();
    }
}
