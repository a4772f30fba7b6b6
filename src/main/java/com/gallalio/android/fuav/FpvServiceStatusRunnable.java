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
        Intent value = new Intent();
        value.setAction(this.service.getPackageName());
        value.putExtra("__FpvService_brd_status", this.status);
        LocalBroadcastManager.getInstance(this.service).sendBroadcast(value);

        switch (this.status) {
            case 0:
            case 1:
            case 15:
            case 16:
            case 17:
                this.service.refreshStatus();
                break;
            default:
                break;
        }

        if(this.status == 15 && this.service.statusListener != null)
            this.service.statusListener.onStatusChanged();
    }
}
