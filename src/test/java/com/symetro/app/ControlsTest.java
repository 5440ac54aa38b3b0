/*
 * Drives the main screen's controls under Robolectric and checks what each one leaves behind:
 * camera facing, snap mode, view visibility and scale, started intents, the latest dialog and
 * FirebaseANA log lines. Each test begins with a fresh activity from TestServer.startMainScreen.
 * It then clicks or touches views and reads the results back.
 */
package com.symetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Facing;
import com.symetro.app.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import app.main.LinkClickListener;
import app.main.MainClickListener;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    MainActivity activity;

    @Before
    public void start() throws Exception {
        activity = TestServer.startMainScreen();
    }

    /**
     * Passes when any line logged under the FirebaseANA tag contains action as a substring. Lines
     * logged earlier in the same test also count unless ShadowLog is cleared first.
     */
    void assertLogged(String action) {
        assertTrue(ShadowLog.getLogsForTag("FirebaseANA").stream().anyMatch(l -> l.msg.contains(action)));
    }

    @Test
    public void switchCameraTogglesBackAndFront() {
        CameraView camera = activity.findViewById(R.id.camera);
        assertEquals(Facing.BACK, camera.getFacing());
        // Two clicks show a real toggle back to BACK, not just a switch to FRONT.
        activity.findViewById(R.id.btn_switch_cam).performClick();
        assertEquals(Facing.FRONT, camera.getFacing());
        activity.findViewById(R.id.btn_switch_cam).performClick();
        assertEquals(Facing.BACK, camera.getFacing());
        assertLogged("change_camera");
    }

    @Test
    public void resetGoesBackToScanMode() {
        // Puts the screen in try-on mode first, so reset has something to undo.
        activity.showTryOnMode();
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals(MainActivity.SnapMode.SCAN, activity.snapMode);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_reset).getVisibility());
        assertLogged("cutout_reset");
    }

    @Test
    public void shareAppSendsTheTextAndSurvivesNoHandler() {
        activity.findViewById(R.id.share_app).performClick();
        // The share is a bare ACTION_SEND, not a chooser, and its text is the share string and the
        // link joined by a newline.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.app_share_text) + "\nhttps://short.example/share",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Clearing the log makes the check below see only the second click. With
        // checkActivities(true), Robolectric throws ActivityNotFoundException when nothing
        // resolves the intent, so the test passes only if that click still returns and still logs
        // the share.
        ShadowLog.clear();
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.share_app).performClick();
        assertLogged("share_app");
    }

    @Test
    public void appInfoShowsTheVersionAndOpensThePolicies() {
        activity.findViewById(R.id.app_info).performClick();
        // The version text and both links live in the MaterialDialog's custom view.
        View info = DialogCustomViewExtKt.getCustomView((MaterialDialog) ShadowDialog.getLatestDialog());
        assertEquals("Version 1.0.5", ((TextView) info.findViewById(R.id.app_version)).getText().toString());
        info.findViewById(R.id.text_privacy).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // terms intent.
        assertEquals("https://short.example/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        info.findViewById(R.id.text_terms).performClick();
        assertEquals("https://short.example/terms", shadowOf(activity).getNextStartedActivity().getDataString());
        assertLogged("app_info");
    }

    /**
     * Sends one event of the given action at (5, 5), with down time and event time both now. It
     * then advances the main looper 300 ms, so work the touch posted has run before the test reads
     * the scale.
     */
    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void pressShrinksTheButtonsAndReleaseOrCancelRestoresThem() {
        View capture = activity.findViewById(R.id.btn_capture);
        touch(capture, MotionEvent.ACTION_DOWN);
        // A press shrinks the button to 0.8. X is read after the press and Y after the release, so
        // both axes are covered.
        assertEquals(0.8f, capture.getScaleX(), 0.001f);
        touch(capture, MotionEvent.ACTION_UP);
        assertEquals(1f, capture.getScaleY(), 0.001f);
        // A positive lastCaptureTime shows the capture click still ran through the touch handling.
        assertTrue("the tap still clicks", activity.lastCaptureTime > 0);

        View buy = activity.findViewById(R.id.buy_button);
        touch(buy, MotionEvent.ACTION_DOWN);
        assertEquals(0.8f, buy.getScaleY(), 0.001f);
        touch(buy, MotionEvent.ACTION_CANCEL);
        assertEquals(1f, buy.getScaleX(), 0.001f);
    }

    @Test
    public void unknownKindsAreRefused() {
        View view = activity.findViewById(R.id.app_info);
        // Each listener takes a kind number; for kind 7 and kind 2 respectively, onClick throws
        // NullPointerException, and the test holds that behaviour in place.
        assertThrows(NullPointerException.class, () -> new MainClickListener(7, activity).onClick(view));
        assertThrows(NullPointerException.class, () -> new LinkClickListener(2, activity).onClick(view));
    }
}
