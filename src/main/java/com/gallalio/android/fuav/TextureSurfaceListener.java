/*
 * Keeps MainActivity.previewSurface in step with the preview's SurfaceTexture and tells a bound
 * service when it appears and goes away, keyed by the Surface's hashCode. A new texture first
 * releases any older Surface; on destruction the service is told before the Surface is released.
 */
package com.gallalio.android.fuav;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/** The preview's surface: kept as previewSurface and handed to the service while it is bound. */
class TextureSurfaceListener implements TextureView.SurfaceTextureListener {
    final MainActivity activity;

    TextureSurfaceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (activity.previewSurface != null) activity.previewSurface.release();
        activity.previewSurface = new Surface(surface);
        if (activity.fpvService != null)
            activity.fpvService.onSurfaceCreated(activity.previewSurface.hashCode(), activity.previewSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (activity.previewSurface != null) {
            // Uses the same hashCode key given at creation, and comes before release so the
            // service drops the Surface while it is still valid.
            if (activity.fpvService != null) activity.fpvService.onSurfaceDestroyed(activity.previewSurface.hashCode());
            activity.previewSurface.release();
            activity.previewSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, as nothing here
        // draws to it afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
