package androidx.core.content;

import android.content.Context;
import android.content.Intent;

/** Stand-in for androidx.core's ContextCompat (not served here): the one call the app makes. */
public class ContextCompat {
    /**
     * Unlike androidx, always calls startForegroundService, with no startService fallback below
     * API 26.
     */
    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }
}
