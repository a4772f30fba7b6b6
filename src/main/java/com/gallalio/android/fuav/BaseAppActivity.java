/*
 * Base activity that checks the camera and storage permissions on creation and asks only for the
 * ones not yet granted. When a request comes back with every permission granted, it calls the
 * subclass's restartFpvService().
 */
package com.gallalio.android.fuav;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the screen: asks for the runtime permissions that the camera, snapshots and recordings
 * need, and restarts the service once they are all granted.
 */
public abstract class BaseAppActivity extends AppCompatActivity {
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int PERMISSIONS_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only missing permissions are requested; if all are granted, no dialog appears and no
        // restart is triggered here.
        final List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (!missing.isEmpty())
            requestPermissions(missing.toArray(new String[0]), PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was cancelled, so nothing is restarted.
        if (requestCode != PERMISSIONS_REQUEST || grantResults.length == 0)
            return;
        for (int result : grantResults) {
            // A single denial skips the restart; the permissions are asked for again on the next
            // onCreate.
            if (result != PackageManager.PERMISSION_GRANTED)
                return;
        }
        restartFpvService();
    }

    /**
     * Called only after a grant of every permission that was requested.
     */
    protected abstract void restartFpvService();
}
