/*
 * Carries one FpvService status code. When run, it broadcasts the code locally and has the service
 * refresh for five lifecycle codes. Only on camera close does it also notify the service's
 * statusListener.
 */
package com.gallalio.android.fuav;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class FpvServiceStatusRunnable implements Runnable {
    final int status;
    final FpvService service;

    FpvServiceStatusRunnable(FpvService fpvService, int status) {
        this.service = fpvService;
        this.status = status;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        // Receivers register for the package name as the action and read the code from the
        // "__FpvService_brd_status" extra.
        intent.setAction(this.service.getPackageName());
        intent.putExtra("__FpvService_brd_status", this.status);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(intent);

        // Codes other than the five listed are still broadcast but trigger no refresh.
        switch (this.status) {
            case FpvService.STATUS_WAITING:
            case FpvService.STATUS_CAMERA_OPENED:
            case FpvService.STATUS_CAMERA_CLOSED:
            case FpvService.STATUS_RECORDING_STARTED:
            case FpvService.STATUS_RECORDING_STOPPED:
                this.service.refreshStatus();
                break;
            default:
                break;
        }

        if(this.status == FpvService.STATUS_CAMERA_CLOSED && this.service.statusListener != null)
            this.service.statusListener.onStatusChanged();
    }
}
