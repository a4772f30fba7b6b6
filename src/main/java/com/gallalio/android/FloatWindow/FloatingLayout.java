/*
 * Shows the live camera picture in a small window drawn over other apps. show() builds the view,
 * adds it to the WindowManager, listens for the hide broadcast and binds to FpvService. The
 * texture's surface and the service connection can arrive in either order, and whichever comes
 * second hands the surface to the service. hide() undoes all of this: it takes the surface off the
 * service and drops the status listener, then unbinds, removes the window and finally releases the
 * surface.
 */
package com.gallalio.android.FloatWindow;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.IBinder;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gallalio.android.fuav.FpvService;
import com.gallalio.android.fuav.FpvServiceBinder;
import com.gallalio.android.fuav.MainActivity;

/**
 * Small window over other apps with the live picture, while the app is in the background. A tap
 * brings the app back; the local broadcast _FloatingLayout_action_hide, or the camera closing,
 * removes it.
 */
public class FloatingLayout extends FrameLayout implements ServiceConnection, FpvService.StatusListener,
        TextureView.SurfaceTextureListener {
    /**
     * Taken from the context given to show(); the same manager adds the window and later removes
     * it in hide().
     */
    private final WindowManager windowManager;
    /**
     * Set in onServiceConnected and cleared on disconnect or in hide(); while null, no surface can
     * be handed over.
     */
    private FpvService service;
    /**
     * Wraps the TextureView's SurfaceTexture; its hashCode is the id under which the service keys
     * it.
     */
    private Surface surface;

    /**
     * Registered in show() and unregistered at the start of hide(), so each window handles its
     * hide broadcast once.
     */
    private final BroadcastReceiver hideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hide();
        }
    };

    private FloatingLayout(Context context) {
        super(context);
        windowManager = context.getSystemService(WindowManager.class);
        final TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one;
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
    }

    public static void show(Context context) {
        final FloatingLayout layout = new FloatingLayout(context);
        final float density = context.getResources().getDisplayMetrics().density;
        // 240 x 135 dp (16:9) in pixels, e.g. density 2.0 gives 480 x 270; an overlay window needs
        // the draw-over-apps permission, and NOT_FOCUSABLE leaves key input to the app below.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) (240 * density),
                (int) (135 * density), WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pins the window to the top right corner.
        params.gravity = Gravity.TOP | Gravity.END;
        layout.windowManager.addView(layout, params);
        LocalBroadcastManager.getInstance(context).registerReceiver(layout.hideReceiver,
                new IntentFilter("_FloatingLayout_action_hide"));
        // The layout is its own ServiceConnection, so onServiceConnected receives the binder and
        // unbindService(this) in hide() matches this call.
        context.bindService(new Intent(context, FpvService.class), layout, Context.BIND_IMPORTANT);
    }

    private void hide() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(hideReceiver);
        if (service != null) {
            // Uses the same hashCode id as onSurfaceCreated, so the service removes exactly this
            // surface from its map and the camera.
            if (surface != null) service.onSurfaceDestroyed(surface.hashCode());
            // Only clears the listener if it is still this window, so a listener set later by
            // another client is kept.
            if (service.statusListener == this) service.statusListener = null;
            service = null;
        }
        getContext().unbindService(this);
        windowManager.removeView(this);
        // Released only after the service has taken it off the camera, so the camera never draws
        // into a released surface.
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /** The camera closed. */
    @Override
    public void onStatusChanged() {
        hide();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((FpvServiceBinder) binder).service;
        service.statusListener = this;
        // The texture became available before the service connected, so the surface is handed over
        // now.
        if (surface != null) service.onSurfaceCreated(surface.hashCode(), surface);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        // If the service is not connected yet, onServiceConnected hands this surface over later.
        if (service != null) service.onSurfaceCreated(surface.hashCode(), surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
