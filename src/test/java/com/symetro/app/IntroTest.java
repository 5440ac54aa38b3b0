/*
 * Runs the intro screen under Robolectric. The launcher intent reaches it, and its video fragment
 * loops a raw video. Get started opens the main screen and finishes the intro, and a later launch
 * forwards straight to main. The fragment's arguments and the privacy and terms links are checked
 * too.
 */
package com.symetro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import android.content.pm.PackageManager;

import com.google.android.exoplayer2.Player;
import com.symetro.app.ui.intro.IntroActivity;
import com.symetro.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.preview.VideoPreviewFragment;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void launcherPlaysTheIntroThenGetStartedOpensMainAndIsRemembered() throws Exception {
        // AppPreferenceHelper is a singleton that outlives each test's application. Resetting it
        // makes this test start from this application's empty preferences.
        PrefsTest.resetPreferenceHelper();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.symetro.app");
        // The manifest's launcher entry names IntroActivity, not the main screen.
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start and resume.
        ActivityController<IntroActivity> controller = Robolectric.buildActivity(IntroActivity.class, launch).setup();
        IntroActivity intro = controller.get();
        VideoPreviewFragment video = (VideoPreviewFragment) intro.getSupportFragmentManager()
                .findFragmentById(R.id.intro_video);
        assertSame(video.exoPlayer, video.playerView.getPlayer());
        assertEquals(Player.REPEAT_MODE_ALL, video.exoPlayer.getRepeatMode());
        assertTrue(video.exoPlayer.getPlayWhenReady());
        assertEquals("rawresource:///" + R.raw.sample,
                video.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());

        intro.findViewById(R.id.btn_get_started).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // the intro's end releases its player, whose playback thread then ends
        Thread playback = video.exoPlayer.getPlaybackLooper().getThread();
        // Driving the intro to destroy must release the player so its playback thread stops. The
        // join waits at most 5 seconds before the check.
        controller.pause().stop().destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());

        // A second launch in the same test sees what Get started stored, so it forwards to the
        // main screen at once and finishes itself.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void privacyAndTermsOpenTheirLinks() throws Exception {
        PrefsTest.resetPreferenceHelper();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.text_privacy).performClick();
        Intent privacy = shadowOf(intro).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://short.example/privacy", privacy.getDataString());
        intro.findViewById(R.id.text_terms).performClick();
        assertEquals("https://short.example/terms", shadowOf(intro).getNextStartedActivity().getDataString());
    }

    @Test
    public void fragmentArgumentsChooseAnotherRawVideo() {
        // A bare FragmentActivity shows the fragment works on its own, outside the intro.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoPreviewFragment video = new VideoPreviewFragment();
        Bundle args = new Bundle();
        // The int under this key picks the raw resource id; only the URI built from it is checked.
        args.putInt("ars_output_path", 1234);
        video.setArguments(args);
        // commitNow runs the transaction at once, so the player exists for the check below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, video).commitNow();
        assertEquals("rawresource:///1234", video.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
    }
}
