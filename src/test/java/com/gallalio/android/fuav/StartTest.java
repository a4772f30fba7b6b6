/*
 * Checks the state right after start with no camera: the service was started and the activity
 * holds that same bound instance, the no-camera prompt and help button are visible, and record and
 * snapshot stay disabled until a camera opens.
 */
package com.gallalio.android.fuav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.skydroid.fuav.R;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void startsFullScreenBoundToTheServiceAndWaitsForACamera() {
        start();
        assertEquals(FpvService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(service, activity.fpvService);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewUVCPrompt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floating_action_help).getVisibility());
        assertFalse(activity.findViewById(R.id.floating_action_record).isEnabled());
        assertFalse(activity.findViewById(R.id.floating_action_snapshot).isEnabled());
    }
}
