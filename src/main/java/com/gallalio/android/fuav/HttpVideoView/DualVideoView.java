/*
 * View that plays an MJPEG stream on its own thread from attach to detach. The thread reads each
 * part's headers up to Content-Length, reads that many bytes, decodes them and hands the bitmap to
 * onDraw through the volatile frame field. The listener hears true at the first decoded frame and
 * false once the thread ends for any reason, both on the UI thread. Detaching interrupts the
 * thread and disconnects the connection to end a blocked read.
 */
package com.gallalio.android.fuav.HttpVideoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.skydroid.fuav.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Plays the MJPEG stream (multipart JPEG frames over HTTP) of the video_url setting while attached
 * to a window: each frame fills the view, or is drawn twice side by side when not in single mode.
 */
public class DualVideoView extends View {
    public interface StateListener {
        /** True at the stream's first frame, false when it ends or fails. */
        void onPlaying(boolean playing);
    }

    /**
     * True draws the frame over the whole view; false draws it into each half.
     */
    private boolean singleMode = true;
    private StateListener listener;
    /**
     * Written by the reader thread and read by onDraw on the UI thread; volatile makes each new
     * bitmap visible there.
     */
    volatile Bitmap frame;
    private Thread reader;
    /**
     * Volatile so the UI thread sees the connection it has to disconnect in onDetachedFromWindow.
     */
    private volatile HttpURLConnection connection;
    private final Rect target = new Rect();

    public DualVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
        invalidate();
    }

    public void setListener(StateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final String address = getContext().getString(R.string.video_url);
        // A new thread on every attach; the address is read here on the UI thread.
        reader = new Thread(() -> play(address), "DualVideoView");
        reader.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An interrupt alone does not end a blocked socket read; disconnecting closes the stream
        // so the read fails and the thread ends.
        reader.interrupt();
        final HttpURLConnection open = connection;
        if (open != null) open.disconnect();
        super.onDetachedFromWindow();
    }

    private void play(String address) {
        boolean playing = false;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            // A stream that stalls for 5 seconds ends with a timeout exception, which stops
            // playback.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            final DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
            while (!Thread.currentThread().isInterrupted()) {
                // A part: boundary line and headers up to the blank line after Content-Length.
                int length = -1;
                String line;
                // Stops at end of stream, or at the first blank line once a length is known; the
                // blank line that ends the previous JPEG comes before any length and is skipped.
                while ((line = readLine(in)) != null && !(line.isEmpty() && length >= 0)) {
                    if (line.toLowerCase(Locale.US).startsWith("content-length:"))
                        length = Integer.parseInt(line.substring(15).trim());
                }
                // End of stream ends playback; a part without Content-Length would leave length at
                // -1.
                if (line == null) break;
                final byte[] jpeg = new byte[length];
                // readFully throws EOFException if the stream ends inside a frame.
                in.readFully(jpeg);
                final Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, length);
                // Undecodable bytes end playback instead of leaving the last frame on screen.
                if (bitmap == null) throw new IOException("Broken frame");
                frame = bitmap;
                // postInvalidate is the invalidate that can be called from a background thread.
                postInvalidate();
                if (!playing) {
                    playing = true;
                    tell(true);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w("DualVideoView", "Stream stopped: " + e);
        } finally {
            // Runs on every exit, so the listener always hears false, even if no frame ever
            // played.
            if (connection != null) connection.disconnect();
            tell(false);
        }
    }

    private void tell(final boolean playing) {
        // Posted so the listener always runs on the UI thread, whichever thread calls tell.
        post(() -> {
            if (listener != null) listener.onPlaying(playing);
        });
    }

    private static String readLine(InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        // Reads up to '\n' and drops '\r', so CRLF and bare LF endings both work.
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        // Null only at end of stream with nothing read; ISO-8859-1 maps each byte to one
        // character.
        return b == -1 && line.size() == 0 ? null : line.toString("ISO-8859-1");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Bitmap current = frame;
        if (current == null) return;
        if (singleMode) {
            // The bitmap is scaled to the full view, whatever its own size.
            target.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(current, null, target, null);
        } else {
            // Each copy is scaled into half the width, e.g. 1080 wide gives 0–540 and 540–1080.
            target.set(0, 0, getWidth() / 2, getHeight());
            canvas.drawBitmap(current, null, target, null);
            target.offset(getWidth() / 2, 0);
            canvas.drawBitmap(current, null, target, null);
        }
    }
}
