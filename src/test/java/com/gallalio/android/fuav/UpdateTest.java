/*
 * Runs the real start-up check against a local HTTP server that serves a JSON file: startAndCheck
 * starts the screen, joins the checker thread by name, drains the main looper and returns the next
 * started activity. A newer versionCode must open UpdateAppActivity with its title and content,
 * and only once; same or older versions, broken JSON and no server must open nothing.
 */
package com.gallalio.android.fuav;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;

import servers.UpdateServer;
import ui.UpdateAppActivity;
import util.GlobalContextProvider;

/** The update check at start, against the stand-in update server. */
public class UpdateTest extends AppTestBase {
    /** Starts the screen and waits for its update check. */
    Intent startAndCheck() throws InterruptedException {
        // The system creates the manifest's providers, and the permissions are granted.
        Robolectric.setupContentProvider(GlobalContextProvider.class);
        shadowOf(app).grantPermissions(BaseAppActivity.PERMISSIONS);
        start();
        // The check runs on a thread named StartupChecker; joining it for up to 10 seconds ensures
        // any answer has been posted before idle runs it.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("StartupChecker")) thread.join(10000);
        idle();
        // null means this check started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    static HttpServer serve(String json) throws Exception {
        final Path file = Files.createTempFile("update", ".json");
        Files.writeString(file, json);
        // The returned server must be stopped by the caller, as each test does in finally.
        return UpdateServer.start(file);
    }

    static String version(int code) {
        return "{\"versionCode\": " + code + ", \"apkUrl\": \"http://127.0.0.1/app.apk\", \"title\": \"Version "
                + code + "\", \"content\": \"Sharper picture\"}";
    }

    @Test
    public void newerVersionOpensTheUpdateScreenOnce() throws Exception {
        final HttpServer server = serve(version(2));
        try {
            final Intent intent = startAndCheck();
            assertEquals(UpdateAppActivity.class.getName(), intent.getComponent().getClassName());
            final LinearLayout layout = (LinearLayout) ((ViewGroup) Robolectric.buildActivity(UpdateAppActivity.class, intent)
                    .setup().get().findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("Version 2", ((TextView) layout.getChildAt(0)).getText().toString());
            assertEquals("Sharper picture", ((TextView) layout.getChildAt(1)).getText().toString());
            // A second check against the same server opens nothing, so the update is offered only
            // once.
            assertNull(startAndCheck());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sameOrOlderVersionBrokenAnswerOrNoServerOpenNothing() throws Exception {
        // Versions 1 and 0 are expected to be no newer than the installed one, and the broken body
        // fails JSON parsing, so each must open nothing.
        for (String answer : new String[]{version(1), version(0), "{broken"}) {
            final HttpServer server = serve(answer);
            try {
                assertNull(answer, startAndCheck());
            } finally {
                server.stop(0);
            }
        }
        // With every server stopped the connection fails, is logged, and again nothing opens.
        assertNull(startAndCheck());
    }
}
