/*
 * Draws a red cross centred in the view with 4-pixel strokes, each arm a fifth of the shorter
 * half-size, so the cross scales with the view.
 */
package com.gallalio.android.fuav;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The aiming sight: a cross at the centre. */
public class SightView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 1000×600 view gives centre (500, 300) and arm min(500, 300) / 5 = 60, so each
        // line is 120 pixels long.
        final float x = getWidth() / 2f, y = getHeight() / 2f, arm = Math.min(x, y) / 5;
        canvas.drawLine(x - arm, y, x + arm, y, paint);
        canvas.drawLine(x, y - arm, x, y + arm, paint);
    }
}
