/*
 * Checks the video path end to end: VideoServer streams two generated JPEGs, the started activity
 * must show dualVideoView, and drawing it on a 320×180 shadow canvas must record one full-size
 * image, then one at the right half once enable_cardboard_view is set. Once the server stops, the
 * view must hide again.
 */
package com.gallalio.android.fuav;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import servers.VideoServer;

/** HTTP video from the stand-in MJPEG source. */
public class VideoTest extends AppTestBase {
    static Path jpeg(int width) throws Exception {
        final Path file = Files.createTempFile("frame", ".jpg");
        // Blank frame, 90 pixels high. VideoServer reads this file again for every part it sends.
        ImageIO.write(new BufferedImage(width, 90, BufferedImage.TYPE_INT_RGB), "jpg", file.toFile());
        return file;
    }

    /** Waits, at most 5 s, for the video view to be shown or hidden. */
    void await(boolean shown) throws InterruptedException {
        // 100 rounds of 50 ms give the 5 s bound. The assert below fails if the view never reaches
        // the wanted state.
        for (int i = 0; i < 100 && (activity.dualVideoView.getVisibility() == View.VISIBLE) != shown; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(shown, activity.dualVideoView.getVisibility() == View.VISIBLE);
    }

    String drawn() {
        final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        // Lays the view out at the canvas size, so the recorded rectangles are in these 320×180
        // units.
        activity.dualVideoView.layout(0, 0, 320, 180);
        activity.dualVideoView.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void streamedFramesAreDrawnOnceOrSideBySideAndTheViewHidesWhenTheStreamStops() throws Exception {
        final HttpServer server = VideoServer.start(List.of(jpeg(160), jpeg(120)));
        try {
            start();
            await(true);
            assertTrue(drawn().contains("at (0,0) with height=180 and width=320"));
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_cardboard_view", true).commit();
            // The next assert needs the activity to have taken up the new setting after this call.
            activity.onActivityResult(0, 0, null);
            assertTrue(drawn().contains("at (160,0) with height=180 and width=160"));
        } finally {
            server.stop(0);
        }
        // Reached only if the try block passed. stop(0) ends the stream, so the view must hide
        // within 5 s.
        await(false);
    }
}
