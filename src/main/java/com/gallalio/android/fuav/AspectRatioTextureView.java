/*
 * TextureView that shrinks its measured size to keep a set width / height ratio inside the space
 * the parent offers.
 */
package com.gallalio.android.fuav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/** A TextureView that measures to its aspect ratio (width / height) inside the space it is given. */
public class AspectRatioTextureView extends TextureView {
    /**
     * A value of zero or less means no ratio, so the view measures like a plain TextureView.
     */
    private double aspectRatio = -1;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio <= 0) return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Keeps the side that fits: with a ratio of 2.0, 1000 x 400 becomes 800 x 400 (1000 >
        // 800), and 400 x 500 becomes 400 x 200.
        if (width > height * aspectRatio)
            width = (int) (height * aspectRatio);
        else
            height = (int) (width / aspectRatio);
        setMeasuredDimension(width, height);
    }
}
