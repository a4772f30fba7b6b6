/*
 * Bridges a TextureView's surface lifecycle into one Surface held on the owning DualTextureView.
 * It creates, replaces and releases that Surface and reports each change to the view's
 * surfaceCallback. The Surface's hashCode is the id in both reports, so a callback can pair a
 * creation with its destruction.
 */
package com.gallalio.android.fuav;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class DualSurfaceTextureListener implements TextureView.SurfaceTextureListener {
    final DualTextureView view;

    DualSurfaceTextureListener(final DualTextureView view) {
        this.view = view;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A Surface left from an earlier texture is released before it is replaced, so at most one
        // is held at a time.
        if(this.view.surface != null) this.view.surface.release();
        this.view.surface = new Surface(this.view.textureView.getSurfaceTexture());
        if(this.view.surfaceCallback != null) this.view.surfaceCallback.onSurfaceCreated(this.view.surface.hashCode(), this.view.surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if(this.view.surface != null && this.view.surfaceCallback != null) this.view.surfaceCallback.onSurfaceDestroyed(this.view.surface.hashCode());
        if(this.view.surface != null) {
            this.view.surface.release();
            this.view.surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself once this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
