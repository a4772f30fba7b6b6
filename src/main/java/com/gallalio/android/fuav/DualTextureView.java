/*
 * ViewGroup that lays out one TextureView in its left half and, on each draw, copies that view's
 * current frame into the right half. It gives a side-by-side pair from a single camera stream. The
 * surface made from the texture is stored in surface and announced through surfaceCallback, which
 * ActionReceiver sets to the service.
 */
package com.gallalio.android.fuav;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

/**
 * Cardboard view: the camera's picture for both eyes. The one TextureView fills the left half and
 * its picture is drawn again in the right half. Its surface goes to surfaceCallback.
 */
public class DualTextureView extends ViewGroup {
    /**
     * Ids are the surfaces' hashCodes, the same convention the service uses for all of its
     * clients.
     */
    interface SurfaceCallback {
        void onSurfaceCreated(int id, Surface surface);

        void onSurfaceDestroyed(int id);
    }

    final TextureView textureView;
    /**
     * Read by ActionReceiver to attach an already existing surface, and released by release().
     */
    Surface surface;
    SurfaceCallback surfaceCallback;

    public DualTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every invalidate of the child also invalidates the parent, so dispatchDraw runs and the
        // right half follows each new frame.
        textureView = new TextureView(context) {
            @Override
            public void invalidate() {
                // A new frame: the right half copies it too.
                super.invalidate();
                DualTextureView.this.invalidate();
            }
        };
        textureView.setSurfaceTextureListener(new DualSurfaceTextureListener(this));
        addView(textureView);
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child gets exactly half the width and the full height, e.g. 1920 x 1080 gives a 960
        // x 1080 texture.
        textureView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() / 2, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Placed at the left edge; the right half is left for the copied bitmap.
        textureView.layout(0, 0, (r - l) / 2, b - t);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getBitmap copies the current frame at the TextureView's size, so the copy drawn at width
        // / 2 exactly fills the right half.
        final Bitmap picture = textureView.isAvailable() ? textureView.getBitmap() : null;
        if (picture != null) canvas.drawBitmap(picture, getWidth() / 2f, 0, null);
    }

    /**
     * Only releases the surface; whoever calls it has to take it off the camera first.
     */
    void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
