/*
 * Reads a JSON update description over HTTP on a thread named StartupChecker, builds an UpdateInfo
 * from its versionCode, apkUrl, title and content, and compares the versionCode with that of the
 * installed package.
 */
package common.fpv.base.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.skydroid.fuav.R;

import common.fpv.base.update.UpdateInfo;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Asks the update server (the update_url setting) at start, off the main thread, and hands a newer
 * version than the app's own to the listener on the main thread. Any failure offers nothing.
 */
public class StartupChecker {
    public interface Listener {
        Context getContext();

        void onUpdateAvailable(UpdateInfo updateInfo);
    }

    public static void check(final Listener listener) {
        // Taken on the caller's thread; the worker uses it for the string resource and for the
        // package lookup.
        final Context context = listener.getContext().getApplicationContext();
        new Thread(() -> {
            try {
                final HttpURLConnection connection =
                        (HttpURLConnection) new URL(context.getString(R.string.update_url)).openConnection();
                // Five-second connect and read limits bound how long an unreachable server holds
                // the thread; a timeout ends in the catch below.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                final String body;
                try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The \A delimiter matches only at the start of input, so next returns the
                    // whole body as one token; an empty body throws and is logged.
                    body = in.useDelimiter("\\A").next();
                } finally {
                    connection.disconnect();
                }
                // A missing key or malformed body makes these calls throw JSONException, which the
                // catch logs without offering anything.
                final JSONObject json = new JSONObject(body);
                final UpdateInfo info = new UpdateInfo(json.getInt("versionCode"), json.getString("apkUrl"),
                        json.getString("title"), json.getString("content"));
                final int ownVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                // Strictly greater only: 2 against an installed 1 is offered, 1 against 1 is not.
                if (info.getVersionCode() > ownVersion)
                    new Handler(Looper.getMainLooper()).post(() -> listener.onUpdateAvailable(info));
            } catch (Exception e) {
                Log.w("StartupChecker", "No update information: " + e);
            }
        }, "StartupChecker").start();
    }
}
