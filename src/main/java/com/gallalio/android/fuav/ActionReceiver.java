/*
 * Reacts to the service's status broadcasts inside MainActivity by reading the int extra and
 * updating the screen. A closed or waiting camera disables the camera controls. An opened camera
 * enables them, sets the preview's aspect ratio and passes the preview surface and the dual view's
 * surface to the service. Recording statuses set the record button's selected state, and a saved
 * snapshot shows its path in a toast.
 */
package com.gallalio.android.fuav;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Surface;
import android.widget.Toast;

import com.skydroid.fuav.R;

import common.fpv.base.camera.CameraController;

/** Shows the service's status broadcasts on the screen. */
class ActionReceiver extends BroadcastReceiver {
    final MainActivity activity;

    ActionReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final FpvService service = activity.fpvService;
        // A missing extra gives -1, which matches no case, so the broadcast is ignored.
        switch (intent.getIntExtra("__FpvService_brd_status", -1)) {
            case FpvService.STATUS_WAITING:
            case FpvService.STATUS_CAMERA_CLOSED:
                activity.setCameraControlsEnabled(false);
                break;
            case FpvService.STATUS_CAMERA_OPENED:
                activity.setCameraControlsEnabled(true);
                // Null when the activity is not bound or the service has no camera by the time the
                // broadcast is handled; the controls stay enabled but no surface is attached.
                final CameraController controller = service != null ? service.getCameraController() : null;
                if (controller == null) break;
                // AspectRatioTextureView.onMeasure then fits the preview to the camera's width /
                // height.
                activity.cameraTextureView.setAspectRatio(controller.getAspectRatio());
                // After a stop the texture is still there, but its surface was released.
                if (activity.previewSurface == null && activity.cameraTextureView.isAvailable())
                    activity.previewSurface = new Surface(activity.cameraTextureView.getSurfaceTexture());
                // The hashCode id matches the one the surface is later removed with, so a repeated
                // OPENED status replaces the map entry instead of adding a second one.
                if (activity.previewSurface != null)
                    service.onSurfaceCreated(activity.previewSurface.hashCode(), activity.previewSurface);
                final DualTextureView dualView = activity.dualCameraTextureView;
                // From now on the dual view reports its own surface creation and destruction
                // straight to the service.
                dualView.surfaceCallback = service;
                if (dualView.surface != null) service.onSurfaceCreated(dualView.surface.hashCode(), dualView.surface);
                break;
            case FpvService.STATUS_RECORDING_STARTED:
            case FpvService.STATUS_RECORDING_STOPPED:
                // A selected record button means recording is on; the extra is read again to tell
                // the two cases apart.
                activity.findViewById(R.id.floating_action_record).setSelected(
                        intent.getIntExtra("__FpvService_brd_status", -1) == FpvService.STATUS_RECORDING_STARTED);
                break;
            case FpvService.STATUS_SNAPSHOT_SAVED:
                if (service != null)
                    Toast.makeText(activity, activity.getString(R.string.snapshot_saved, service.snapshotPath), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
