/*
 * Exercises MainActivity's controls without and with a camera: the adjust panel and its saved
 * slider, the joystick's repeated tilt, the help and settings screens, applying settings on
 * return, and pinch zoom with tap-to-hide buttons. pinch builds the multi-finger MotionEvents that
 * the zoom test dispatches.
 */
package com.gallalio.android.fuav;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.skydroid.fuav.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screen's own controls, as MainActivity joins its views and listeners. */
public class ScreenTest extends AppTestBase {
    View view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void panelOpensAndClosesAndAFinishedDragIsRestoredAtTheNextStart() {
        start();
        view(R.id.floating_action_adjust).performClick();
        assertEquals(View.VISIBLE, view(R.id.cameraControl).getVisibility());
        final SeekBar brightness = (SeekBar) view(R.id.seekBarBrightness);
        activity.onStartTrackingTouch(brightness);
        // While a slider is dragged the other rows are hidden, checked here through the hue
        // slider's parent row, and they show again when the drag ends.
        assertEquals(View.INVISIBLE, ((View) view(R.id.seekBarHue).getParent()).getVisibility());
        brightness.setProgress(30);
        activity.onStopTrackingTouch(brightness);
        assertEquals(View.VISIBLE, ((View) view(R.id.seekBarHue).getParent()).getVisibility());
        // Back first closes an open panel without an exit dialog; only a back with the panel
        // closed asks to exit.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.cameraControl).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        view(R.id.floating_action_adjust).performClick();
        view(R.id.buttonClose).performClick();
        assertEquals(View.GONE, view(R.id.cameraControl).getVisibility());
        activity.onBackPressed();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Exit"));

        // A fresh activity reads the saved brightness, so the value written at drag end survives
        // to the next start.
        final MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(30, ((SeekBar) next.findViewById(R.id.seekBarBrightness)).getProgress());
    }

    @Test
    public void stickHeldUpKeepsTiltingTheCameraButADiagonalOrWeakPushDoesNot() throws InterruptedException {
        start();
        attach("cam", true);
        final View stick = view(R.id.joystick_left);
        final long now = SystemClock.uptimeMillis();
        // A touch at the middle of the top edge points the stick straight up, and the immediate
        // report tilts by one MOVE_STEP, from 0 to 5.
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stick.getWidth() / 2f, 0, 0));
        assertEquals(5, camera().tilt);
        // Holding for 350 ms lets the repeated report fire again, so the tilt grows past one step.
        Thread.sleep(350);
        idle();
        assertTrue(camera().tilt > 5);
        final int tilt = camera().tilt;
        // Both are expected to move nothing: 45 degrees is a diagonal, and strength 50 counts as
        // weak even straight up.
        activity.onJoystickMoved(45, 60);
        activity.onJoystickMoved(90, 50);
        assertEquals(tilt, camera().tilt);
        assertEquals(0, camera().pan);
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, stick.getWidth() / 2f, 0, 0));
        idle();
        // After release a counting listener is installed; no reports within 250 ms show that the
        // repeat ends with the touch.
        final int[] reports = {0};
        ((RCJoystickView) stick).setListener((angle, strength) -> reports[0]++);
        Thread.sleep(250);
        idle();
        assertEquals(0, reports[0]);
    }

    @Test
    public void helpTellsHowToConnect() {
        start();
        view(R.id.floating_action_help).performClick();
        assertEquals(activity.getString(R.string.help_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void settingsScreenHasTitleUpArrowAndTheFourSwitches() {
        start();
        view(R.id.floating_action_settings).performClick();
        // The click starts SettingsActivity for a result; the test replays that intent to build
        // the settings screen.
        final Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        final ActionBar bar = settings.getActionBar();
        assertEquals("Settings", bar.getTitle().toString());
        // A set DISPLAY_HOME_AS_UP bit means the up arrow is shown.
        assertNotEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        final PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(4, fragment.getPreferenceScreen().getPreferenceCount());
        assertNotNull(fragment.findPreference("ignore_device_rotation"));
    }

    @Test
    public void settingsAppliedOnReturnShowGuideLinesSightAndCardboardView() {
        start();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("enable_guide_view", true).putBoolean("enable_take_aim_view", true).commit();
        // Request code 0 is the one SettingsClickListener uses; the result code and data are
        // passed as 0 and null and the preferences still apply.
        activity.onActivityResult(0, 0, null);
        assertEquals(View.VISIBLE, view(R.id.supportLineView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.sightView).getVisibility());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_cardboard_view", true).commit();
        activity.onActivityResult(0, 0, null);
        // The cardboard switch swaps the single preview for the dual one.
        assertEquals(View.VISIBLE, view(R.id.uvcDualCameraTextureView).getVisibility());
        assertEquals(View.GONE, view(R.id.uvcCameraTextureView).getVisibility());
    }

    @Test
    public void pinchZoomsUpToTheBoundAndATapTogglesTheButtons() {
        start();
        final ZoomableTextureView preview = activity.cameraTextureView;
        final long t = SystemClock.uptimeMillis();
        // Two fingers start 100 apart and spread by 100 per move to 2100; the scale is expected to
        // stop at maxScale instead of growing 21 times.
        preview.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_DOWN, 1, 100));
        preview.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 100));
        for (int i = 1; i <= 20; i++)
            preview.dispatchTouchEvent(pinch(t + i * 20, MotionEvent.ACTION_MOVE, 2, 100 + 100 * i));
        assertEquals(preview.maxScale, preview.currentScale, 0.001);
        // A third finger, then all close in around a point right of the first one.
        preview.dispatchTouchEvent(pinch(t + 420, MotionEvent.ACTION_POINTER_DOWN | (2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 3, 2100));
        // Closing from 2100 back to 100 is expected to floor the scale at 1 and leave no
        // horizontal translation.
        for (int i = 1; i <= 20; i++)
            preview.dispatchTouchEvent(pinch(t + 420 + i * 20, MotionEvent.ACTION_MOVE, 3, 2100 - 100 * i));
        final float[] values = new float[9];
        preview.getTransform(null).getValues(values);
        assertEquals(1, preview.currentScale, 0.001);
        assertEquals(0, values[Matrix.MTRANS_X], 0.001);

        final View buttons = view(R.id.fab_container);
        // A down and up at one point with no movement is a tap, which hides the buttons; a click
        // on the content root shows them again.
        preview.dispatchTouchEvent(pinch(t + 1000, MotionEvent.ACTION_DOWN, 1, 100));
        preview.dispatchTouchEvent(pinch(t + 1000, MotionEvent.ACTION_UP, 1, 100));
        assertEquals(View.GONE, buttons.getVisibility());
        view(android.R.id.content).performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
    }

    /** Fingers at (200 ± spread / 2, 200). */
    static MotionEvent pinch(long time, int action, int fingers, float spread) {
        final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Only finger 0 goes left and every other finger sits at the right, so three fingers
            // with spread 2100 are at x = -850, 1250 and 1250.
            coords[i].x = 200 + (i == 0 ? -spread : spread) / 2;
            coords[i].y = 200;
        }
        // Only ACTION_DOWN starts the gesture; later events give a down time 1 ms earlier, so it
        // always precedes the event time.
        final long down = action == MotionEvent.ACTION_DOWN ? time : time - 1;
        // After the coordinates come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(down, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
