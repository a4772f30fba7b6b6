/*
 * Adds pinch zoom and panning to an AspectRatioTextureView by building transformMatrix and
 * applying it with setTransform. A ScaleGestureDetector keeps currentScale within [minScale,
 * maxScale] and rescales the matrix around the pinch focus. handleTouch, which is public and not
 * called from this class, feeds the detector and then pans with clamped translation.
 * setAspectRatio resets zoom and pan.
 */
package com.gallalio.android.fuav;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ZoomableTextureView extends AspectRatioTextureView {

    private ScaleGestureDetector scaleDetector;
    /**
     * currentScale is the product of all applied factors and is held in [minScale, maxScale].
     */
    float minScale = 1f;
    float maxScale = 7f;
    float currentScale = 1f;

    class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // On a clamp, the factor is recomputed so the matrix lands exactly on the bound: at
            // scale 6 with factor 1.5 and max 7, the scale becomes 7 and the factor 7/6.
            float scaleFactor = detector.getScaleFactor();
            float oldScale = currentScale;
            currentScale *= scaleFactor;
            if( currentScale > maxScale )
            {
                currentScale = maxScale;
                scaleFactor = maxScale / oldScale;
            }
            else if( currentScale < minScale )
            {
                currentScale = minScale;
                scaleFactor = minScale / oldScale;
            }

            // This is how far the scaled content can slide: at scale 2 on a view 1000 px wide it
            // is 1000, so translation X must stay within [−1000, 0].
            maxOffsetX = getWidth() * currentScale - getWidth();
            maxOffsetY = getHeight() * currentScale - getHeight();
            // At scale 1 or above, the zoom centers on the pinch focus. Below 1, which is
            // reachable only when minScale < 1, it centers on the view's middle.
            if( currentScale >= 1 ) {
                transformMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

                // Zooming out can leave the content short of an edge, so translation is pulled
                // back into [−maxOffset, 0] on each axis.
                if(scaleFactor < 1)
                {
                    transformMatrix.getValues(matrixValues);
                    float tx = matrixValues[Matrix.MTRANS_X];
                    float ty = matrixValues[Matrix.MTRANS_Y];

                    // Before layout the width is 0, and the translation is left alone.
                    if(getWidth() > 0) {
                        if(ty < -maxOffsetY)
                            transformMatrix.postTranslate(0, -(ty + maxOffsetY));
                        else if(ty > 0)
                            transformMatrix.postTranslate(0, -ty);
                        if(tx < -maxOffsetX)
                            transformMatrix.postTranslate(-(tx + maxOffsetX), 0);
                        else if(tx > 0)
                            transformMatrix.postTranslate(-tx, 0);
                    }
                }
            } else {
                transformMatrix.postScale(scaleFactor, scaleFactor, getWidth()/2, getHeight()/2);
            }

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Mode 2 lets handleTouch pan at any scale, while mode 1 pans only when zoomed past
            // minScale.
            touchMode = 2; // 双指操作模式
            return true;
        }
    }

    /**
     * These are computed only in onScale, so until the first pinch they are 0 and every pan clamps
     * back to zero translation.
     */
    float maxOffsetX, maxOffsetY;

    Matrix transformMatrix = new Matrix();
    /**
     * A scratch buffer for reading the matrix's translation.
     */
    float[] matrixValues = new float[9];

    /**
     * Values as set in this class: 0 idle, 1 after a finger goes down, 2 once a pinch begins.
     */
    int touchMode = 0;

    private PointF lastTouch = new PointF();
    private PointF startTouch = new PointF();

    private final Context context;

    public ZoomableTextureView(Context context) {
        super(context);
        this.context = context;
        initScaleDetector();
    }

    public ZoomableTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initScaleDetector();
    }

    public ZoomableTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initScaleDetector();
    }

    private void initScaleDetector(){
        scaleDetector = new ScaleGestureDetector(context, new ZoomScaleListener());
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        super.setAspectRatio(aspectRatio);
        currentScale = 1f;
        // Both set calls overwrite the whole matrix, so the result is the identity: no zoom and no
        // offset.
        transformMatrix.setTranslate(0, 0);
        transformMatrix.setScale(1, 1);
        setTransform(transformMatrix);
        invalidate();
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void handleTouch(MotionEvent event){
        // The detector runs first and ox/oy are read after it, so pan clamping starts from any
        // translation a pinch has just applied.
        scaleDetector.onTouchEvent(event);
        transformMatrix.getValues(matrixValues);
        float ox = matrixValues[Matrix.MTRANS_X];
        float oy = matrixValues[Matrix.MTRANS_Y];
        PointF newPoint = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());
                startTouch.set(lastTouch);
                touchMode = 1;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // event.getX() is the first pointer's position, so lastTouch is re-anchored on
                // that finger, not on the new one.
                lastTouch.set(event.getX(), event.getY());
                startTouch.set(lastTouch);
                touchMode = 1;
                break;

            case MotionEvent.ACTION_MOVE:
                // && binds tighter than ||, so panning happens during a pinch, or with one finger
                // only when zoomed past minScale.
                if(touchMode == 2 || touchMode == 1 && currentScale > minScale) {
                    if(currentScale >= 1) {
                        float dx = newPoint.x - lastTouch.x;
                        float dy = newPoint.y - lastTouch.y;

                        // dy is cut so that oy + dy stays in [−maxOffsetY, 0]. With oy −50 and
                        // maxOffsetY 100, a drag of +80 becomes +50 and a drag of −80 becomes −50.
                        if(oy + dy > 0) // 稍微限制范围
                            dy = -oy;
                        else if(oy + dy < -maxOffsetY)
                            dy = -(maxOffsetY + oy);

                        if(ox + dx > 0)
                            dx = -ox;
                        else if(ox + dx < -maxOffsetX)
                            dx = -(maxOffsetX + ox);

                        transformMatrix.postTranslate(dx, dy);
                        // lastTouch advances only when a pan has been applied.
                        lastTouch.set(newPoint.x, newPoint.y);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                touchMode = 0;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends panning; the remaining finger does not pan until a
                // new ACTION_DOWN.
                touchMode = 0;
                break;
        }
        // The transform is reapplied on every event, even when nothing has changed.
        setTransform(transformMatrix);
        invalidate();

        Log.w("Zoom", event.toString());
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }


    @Override
    public void onRestoreInstanceState(Parcelable p) {
        // Unwraps the Bundle written by onSaveInstanceState; any other Parcelable is passed
        // through unchanged.
        super.onRestoreInstanceState((p instanceof Bundle ? ((Bundle) p).getParcelable("superState") : p));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only the superclass state is stored, so zoom and pan are not restored.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        return bundle;
    }
}
