/*
 * A plain Button here, where the library's button extends ImageButton.
 */
package com.github.clans.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the floating action button library (not served here): a plain button. */
public class FloatingActionButton extends Button {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
