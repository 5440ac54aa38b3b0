/*
 * Drives the app end to end under Robolectric with native graphics on a 360 by 640 dp xhdpi
 * screen, saving a PNG of each screen. start asks the package manager for the launcher instead of
 * naming it, builds that activity, lets the main looper run, then taps get-started and builds
 * whatever activity the tap asked for. runFor advances the paused main looper while real time
 * passes, so work finished on other threads gets posted back and run before each screenshot.
 */
package com.symetro.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way a user opens it, with Robolectric as the Android host: the manifest's
 * application and launcher, a tap on get-started, then the main screen with its catalogue.
 * An example, not a test: only run-app.sh runs it. Screenshots go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Draws the window's decor view into a bitmap of its laid-out size; the view must already be
     * measured, because a zero width or height makes createBitmap throw.
     */
    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + activity.getClass().getSimpleName() + ": " + file);
    }

    /**
     * Both steps are needed: idleFor moves the paused looper's clock on and runs due messages,
     * while the real sleep gives background threads time to finish. Example: runFor(1000) does
     * about 20 rounds of 50 ms.
     */
    static void runFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher: " + launch.getComponent().getClassName());
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views are laid out before the first screenshot.
        Activity intro = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        runFor(1000);
        screenshot(intro, "1-intro.png");

        System.out.println("Tapping get started");
        intro.findViewById(R.id.btn_get_started).performClick();
        // Under Robolectric the click only records the intent it started, so the next activity is
        // built by hand from that intent.
        Intent next = shadowOf(intro).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Opened: " + main.getClass().getName());
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Waits up to 100 rounds of 100 ms, about 10 seconds, until the list has an adapter with
        // rows; the later 1.5 s gives row images time to arrive.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            runFor(100);
        }
        runFor(1500);
        System.out.println("Catalogue rows: " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()));
        screenshot(main, "2-main.png");
    }
}
