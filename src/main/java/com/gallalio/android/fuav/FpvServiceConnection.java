/*
 * Stores the bound FpvService on MainActivity's fpvService field and tells the service through
 * onClientBound and onClientUnbound.
 */
package com.gallalio.android.fuav;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class FpvServiceConnection implements ServiceConnection {
    final MainActivity activity;


    FpvServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // The cast only succeeds when the binder is an FpvServiceBinder, which means the service
        // runs in this process.
        final FpvServiceBinder binder = (FpvServiceBinder) service;
        activity.fpvService = binder.service;
        activity.fpvService.onClientBound();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        if (activity.fpvService != null)
            activity.fpvService.onClientUnbound();
        activity.fpvService = null;
    }
}
