/*
 * Dialog listener whose click calls MainActivity.exitApp(), whatever button it is attached to.
 */
package com.gallalio.android.fuav;

import android.content.DialogInterface;

/** "Yes" in the exit dialog. */
class ExitDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitApp();
    }
}
