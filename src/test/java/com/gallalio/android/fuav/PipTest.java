/*
 * Checks the floating picture window: a pip click without overlay permission leads to the system
 * overlay setting, and with permission the window appears once the screen stops. Its own
 * TextureView then feeds the camera, a click on it brings MainActivity back, and restarting the
 * screen or detaching the camera removes it along with its surface.
 */
package com.gallalio.android.fuav;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

import com.gallalio.android.FloatWindow.FloatingLayout;
import com.skydroid.fuav.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Picture in picture: the floating window with the live picture. */
public class PipTest extends AppTestBase {
    FloatingLayout floatingWindow() {
        // Searches the views held by Robolectric's window manager shadow; null means no floating
        // window is shown.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews())
            if (view instanceof FloatingLayout) return (FloatingLayout) view;
        return null;
    }

    @Test
    public void floatingWindowShowsTheCameraUntilTheScreenIsBackOrTheCameraCloses() {
        start();
        final UsbDevice device = attach("cam", true);
        final View pip = activity.findViewById(R.id.floating_action_pip);
        pip.performClick();
        // Without permission nothing is shown; the click only launches the overlay permission
        // screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.floatingLayoutShown);

        ShadowSettings.setCanDrawOverlays(true);
        pip.performClick();
        // The pip click comes first and the screen then stops, the order in which the window is
        // expected to come up.
        controller.pause().stop();
        idle();
        final FloatingLayout window = floatingWindow();
        ((TextureView) window.getChildAt(0)).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // The activity's own preview never received a texture in this test, so the single
        // registered surface is the floating window's.
        assertEquals(1, camera().previewSurfaces.size());
        window.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Returning to the screen removes the window and unregisters its surface, leaving the
        // camera with none.
        controller.restart();
        idle();
        assertNull(floatingWindow());
        assertTrue(camera().previewSurfaces.isEmpty());

        pip.performClick();
        // With pip chosen again and the screen stopped, the window is back, so the detach below is
        // what must remove it.
        controller.stop();
        idle();
        assertNotNull(floatingWindow());
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        idle();
        assertNull(floatingWindow());
    }
}
