/*
 * Adapts MainActivity to StartupChecker.Listener: getContext supplies the activity, from which the
 * checker takes the application context, and onUpdateAvailable is called on the main thread by the
 * checker and opens the update dialog.
 */
package com.gallalio.android.fuav;

import android.content.Context;

import common.fpv.base.startup.StartupChecker;
import common.fpv.base.update.UpdateInfo;

/** Hands the update that the start-up check found to the screen's update dialog. */
class StartupCheckListener implements StartupChecker.Listener {
    final MainActivity activity;

    StartupCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void onUpdateAvailable(UpdateInfo updateInfo) {
        activity.showUpdateDialog(updateInfo);
    }
}
