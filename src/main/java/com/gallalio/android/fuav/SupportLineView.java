/*
 * Draws colored guide lines across the whole view. A slanted line on each side runs up from the
 * bottom, red then yellow then green, and horizontal lines sit at the top, one third and two
 * thirds of the height. The eight anchor points are computed on the first draw from the size at
 * that time and reused afterwards. SupportLineLayoutListener fills the left/top/right/bottom
 * fields after the first layout.
 */
package com.gallalio.android.fuav;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SupportLineView extends View {

    private Paint linePaint;
    /**
     * Each point is {x, y} in view pixels.
     */
    private int[] topLeftPoint;
    private int[] topRightPoint;
    private int[] centerLeftPoint;
    private int[] centerRightPoint;
    private int[] midLeftPoint;
    private int[] midRightPoint;
    private int[] bottomLeftPoint;
    private int[] bottomRightPoint;

    /**
     * These are bounds in parent coordinates, written by SupportLineLayoutListener. right and
     * bottom stay 0 until that listener runs.
     */
    int left = 0;
    int right;
    int top = 0;
    int bottom;

    /**
     * Nothing sets this back to true, so the points keep the size of the first draw even if the
     * view is later resized.
     */
    private boolean needsLayout = true;



    public SupportLineView(Context context) {
        super(context);
        SupportLineMode mode = SupportLineMode.VIEW;
        init(context);
    }

    public SupportLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SupportLineMode mode = SupportLineMode.VIEW;
        init(context);
    }

    public SupportLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SupportLineMode mode = SupportLineMode.VIEW;
        init(context);
    }

    private void init(Context context){
        context.getSharedPreferences("support_line", Context.MODE_PRIVATE);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(5F);
        linePaint.setStrokeWidth(10F);
        // The listener records this view's bounds once the first layout completes.
        this.getViewTreeObserver().addOnGlobalLayoutListener(new SupportLineLayoutListener(this));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = this.getHeight();
        int width = this.getWidth();

        if(needsLayout) {
            // Example for 800×600: top (200,0)/(600,0), one third (150,200)/(650,200), two thirds
            // (100,400)/(700,400), bottom (50,600)/(750,600). height / 3 * 2 divides first, so a
            // height of 601 also gives 400.
            this.topLeftPoint = new int[] {width / 4, 0};
            this.topRightPoint = new int[] {width - width / 4, 0};
            this.midLeftPoint = new int[] {width / 8, height / 3 * 2};
            this.midRightPoint = new int[] {width - width / 8, height / 3 * 2};
            // centerLeft's x is the midpoint of topLeft and midLeft, and bottomLeft = 2·mid −
            // center continues the same step. So the four left points lie on one straight line
            // when the integer divisions are exact.
            this.centerLeftPoint = new int[] {( this.topLeftPoint[0] +  this.midLeftPoint[0]) / 2, height / 3};
            // The right points mirror the left x values by subtracting them from the width.
            this.centerRightPoint = new int[] {width - ( this.topLeftPoint[0] +  this.midLeftPoint[0]) / 2, height / 3};
            this.bottomLeftPoint = new int[] {2 *  this.midLeftPoint[0] -  this.centerLeftPoint[0], height};
            this.bottomRightPoint = new int[] {width - (2 *  this.midLeftPoint[0] -  this.centerLeftPoint[0]), height};
            needsLayout = false;
        }

        // One Paint is shared, so its color must be set before each drawPath because drawing uses
        // whatever color it holds at that moment.
        linePaint.setColor(Color.GREEN);
        Path greenLinePath = new Path();
        // moveTo starts a new subpath, so each Path holds two separate segments, one per side.
        greenLinePath.moveTo(this.topLeftPoint[0], this.topLeftPoint[1]);
        greenLinePath.lineTo(this.centerLeftPoint[0], this.centerLeftPoint[1]);
        greenLinePath.moveTo(this.topRightPoint[0], this.topRightPoint[1]);
        greenLinePath.lineTo(this.centerRightPoint[0], this.centerRightPoint[1]);
        canvas.drawPath(greenLinePath, linePaint);

        linePaint.setColor(Color.YELLOW);
        Path yellowLinePath = new Path();
        yellowLinePath.moveTo(this.centerLeftPoint[0], this.centerLeftPoint[1]);
        yellowLinePath.lineTo(this.midLeftPoint[0], this.midLeftPoint[1]);
        yellowLinePath.moveTo(this.centerRightPoint[0], this.centerRightPoint[1]);
        yellowLinePath.lineTo(this.midRightPoint[0], this.midRightPoint[1]);
        canvas.drawPath(yellowLinePath, linePaint);

        linePaint.setColor(Color.RED);
        Path redLinePath = new Path();
        redLinePath.moveTo(this.bottomLeftPoint[0], this.bottomLeftPoint[1]);
        redLinePath.lineTo(this.midLeftPoint[0], this.midLeftPoint[1]);
        redLinePath.moveTo(this.midRightPoint[0], this.midRightPoint[1]);
        redLinePath.lineTo(this.bottomRightPoint[0], this.bottomRightPoint[1]);
        canvas.drawPath(redLinePath, linePaint);

        // Draw horizontal lines
        Path greenHPath = new Path();
        linePaint.setColor(Color.GREEN);
        greenHPath.moveTo(this.topLeftPoint[0], this.topLeftPoint[1]);
        greenHPath.lineTo(this.topRightPoint[0], this.topRightPoint[1]);
        canvas.drawPath(greenHPath, linePaint);

        Path yellowHPath = new Path();
        linePaint.setColor(Color.YELLOW);
        yellowHPath.moveTo(this.centerLeftPoint[0], this.centerLeftPoint[1]);
        yellowHPath.lineTo(this.centerRightPoint[0], this.centerRightPoint[1]);
        canvas.drawPath(yellowHPath, linePaint);

        Path redHPath = new Path();
        linePaint.setColor(Color.RED);
        redHPath.moveTo(this.midLeftPoint[0], this.midLeftPoint[1]);
        redHPath.lineTo(this.midRightPoint[0], this.midRightPoint[1]);
        canvas.drawPath(redHPath, linePaint);


    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
