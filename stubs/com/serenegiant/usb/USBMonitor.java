package com.serenegiant.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UVC camera library's USB monitor (not served here), over the platform
 * UsbManager: tells its listener of attached devices, of each device it may open (after the
 * permission asked for it) and of detached ones.
 */
public class USBMonitor {
    private static final String ACTION_USB_PERMISSION = "com.serenegiant.USB_PERMISSION";

    /**
     * Narrower than the library's listener: it has no onDettach or onCancel, and onConnect carries
     * only the device, with no control block.
     */
    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);

        /** The device may be opened: a UVCCamera opens on it. */
        void onConnect(UsbDevice device);

        void onDisconnect(UsbDevice device);
    }

    private final Context context;
    private final OnDeviceConnectListener listener;
    private final UsbManager usbManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null)
                return;
            switch (intent.getAction()) {
                case UsbManager.ACTION_USB_DEVICE_ATTACHED:
                    listener.onAttach(device);
                    break;
                case UsbManager.ACTION_USB_DEVICE_DETACHED:
                    // A detach reaches only onDisconnect here. The library reports it through
                    // onDettach.
                    listener.onDisconnect(device);
                    break;
                case ACTION_USB_PERMISSION:
                    // A refused permission is dropped silently, where the library calls onCancel.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                        listener.onConnect(device);
                    break;
            }
        }
    };

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        this.context = context;
        this.listener = listener;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /** Listens for devices, and tells of those already attached. */
    public void register() {
        final IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        for (final UsbDevice device : getDeviceList())
            handler.post(() -> listener.onAttach(device));
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    public List<UsbDevice> getDeviceList() {
        return new ArrayList<>(usbManager.getDeviceList().values());
    }

    /** Connects at once where permission is held; else asks UsbManager, whose answer comes back as a broadcast. */
    public void requestPermission(final UsbDevice device) {
        if (usbManager.hasPermission(device)) {
            handler.post(() -> listener.onConnect(device));
        } else {
            final Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            usbManager.requestPermission(device,
                    PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
        }
    }
}
