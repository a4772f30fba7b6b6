/*
 * A one-shot layout listener. On the first global layout it unregisters itself and copies the
 * SupportLineView's position and measured size into the view's left/top/right/bottom fields.
 */
package com.gallalio.android.fuav;

import android.util.Log;
import android.view.ViewTreeObserver;

class SupportLineLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SupportLineView view;

    SupportLineLayoutListener(SupportLineView supportLineView) {
        this.view = supportLineView;
    }


    @Override
    public void onGlobalLayout() {
        Log.d("SupportLineView", "Out point ready.");
        // Removing itself first means only the first layout pass is recorded; later layouts do not
        // update the bounds.
        this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int height = this.view.getMeasuredHeight();
        int width = this.view.getMeasuredWidth();

        // getX and getY are parent coordinates and include translation: x 40 with width 200 gives
        // left 40 and right 240.
        this.view.left = (int) this.view.getX();
        this.view.top = (int) this.view.getY();
        this.view.right = this.view.left + width;
        this.view.bottom = this.view.top + height;
    }
}
