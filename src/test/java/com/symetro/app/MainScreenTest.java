/*
 * Checks that the main screen, built straight from Robolectric under the app's MainApplication,
 * comes up in scan mode. Camera, capture, photo picker and list must be showing, and the overlay
 * hidden.
 */
package com.symetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.symetro.app.base.MainApplication;
import com.symetro.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void mainScreenComesUpInScanMode() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        // Built without TestServer.startMainScreen, so the camera permission request is left
        // unanswered.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.camera, R.id.btn_capture, R.id.btn_photo_sel, R.id.recycler_view}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.overlay).getVisibility());
        assertEquals(MainActivity.SnapMode.SCAN, activity.snapMode);
    }
}
